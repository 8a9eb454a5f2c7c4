/*
 * Tests CalcLoginBonus.CheckBeforeLoginDate, which compares the saved play date with today,
 * updates the login streak and bonus count in commonSaveData, and reports a message through the
 * callback it is given. The class replaces Gdx.net so every HTTP request fails at once, leaving
 * the check on the device date. It also swaps in the string bundle the messages come from and
 * restores the old bundle on exit.
 */
package jp.talsalio.canonworks.zornmodel.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.utils.I18NBundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;

/** The day rule, offline: every date request fails, so today is the device's date. */
public class CalcLoginBonusTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    private static HeadlessApplication app;
    private static I18NBundle keep;
    private final SaveCommonData c = GameSession.getInstance().progress.commonSaveData;
    private final List<String> messages = new ArrayList<>();

    @BeforeClass
    public static void start() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // listener.failed is called on the caller's thread before sendHttpRequest returns.
        Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration()) {
            @Override
            public void sendHttpRequest(Net.HttpRequest request, Net.HttpResponseListener listener) {
                listener.failed(new Exception("offline"));
            }
        };
        keep = AppContext.getInstance().bundle;
        AppContext.getInstance().bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"));
    }

    @AfterClass
    public static void stop() {
        AppContext.getInstance().bundle = keep;
        app.exit();
    }

    /** Runs the check from a saved time and waits until it has saved today's date. */
    private void check(long saved) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
        // Today is taken as local midnight: formatting to yyyy/MM/dd and parsing back drops the
        // time of day.
        long today = f.parse(f.format(new Date())).getTime();
        c.BeforePlayDate = saved;
        new CalcLoginBonus().CheckBeforeLoginDate(messages::add);
        // The check may save the date after it returns, so this polls every 10 ms for up to 5 s
        // before asserting.
        for (int i = 0; i < 500 && c.BeforePlayDate != today; i++) Thread.sleep(10);
        assertEquals(today, c.BeforePlayDate);
    }

    /** Next day: streak +1 and that day's bonus; same day: nothing; a longer gap: reset. */
    @Test
    public void nextDayExtendsStreakSameDayKeepsItLongerGapResets() throws Exception {
        long now = System.currentTimeMillis();
        c.ContinuousLoginDate = 0;
        c.iTama01 = 0;
        // Saved yesterday: the streak goes from 0 to 1, iTama01 from 0 to 2, and one message
        // mentioning 2 is sent.
        check(now - DAY);
        assertEquals(1, c.ContinuousLoginDate);
        assertEquals(2, c.iTama01);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).contains("2"));

        // A second check on the same day leaves the streak at 1 and sends no new message.
        check(now);
        assertEquals(1, c.ContinuousLoginDate);
        assertEquals(1, messages.size());

        // Saved three days back, so the gap is longer than one day and the streak resets to 0.
        check(now - 3 * DAY);
        assertEquals(0, c.ContinuousLoginDate);
    }
}
