/*
 * Tracks the daily login streak and grants its rewards. CheckBeforeLoginDate starts a thread that
 * reads the saved BeforePlayDate, fetches the current date as JSON through DateLoad and compares
 * the two in whole days: one day apart advances ContinuousLoginDate and grants that day's bonus,
 * zero changes nothing, and any other gap resets the streak. Each bonus updates the shared save
 * data and reports its text through the stored IBonusCallback. The date waits poll a volatile flag
 * set by the DateLoad callback, which falls back to the device clock when the response cannot be
 * parsed.
 */
package jp.talsalio.canonworks.zornmodel.bns;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.ui.album.ILoadEvent;
import jp.talsalio.canonworks.zornmodel.bns.data.Strdate;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

public class CalcLoginBonus {

    public static String TXTURL  = "https://server.example/spgfamily/album/getcp.php?key={0}";

    /**
     * Substitutes key for the literal {0} in TXTURL; DateLoad builds its request URL with this.
     */
    public static String GetTxtURL(String key){
        return TXTURL.replace("{0}", key);
    }

    /**
     * Set by the load callback and polled by the waiting thread, hence volatile; webDate holds the
     * year/month/day text once the flag is true.
     */
    private volatile boolean isLoadDate = false;
    private String webDate = "";

    /**
     * Requests the date. Both branches of the callback end by setting isLoadDate, so callers can
     * wait on it. An empty or malformed body, which DateLoad sends on errors, fails inside the try
     * and falls back to the device clock.
     */
    private void getDateWebAPI(){

        DateLoad tl = new DateLoad(new ILoadEvent() {
            @Override
            public void LoadPixmal(Pixmap pixmap) {
            }

            @Override
            public void LoadTxt(String txt) {
                try{

                    Json json = new Json();
                    Strdate st =
                            json.fromJson(Strdate.class, txt);

                    webDate = st.strdate;
                    isLoadDate = true;

                }catch(Exception ex){

                    Date date = new Date(TimeUtils.millis());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DATE);
                    // Calendar months are zero-based, hence month+1; the text is unpadded, which
                    // the yyyy/MM/dd parser still accepts.
                    webDate = String.valueOf(year)+"/"+String.valueOf(month+1)+"/"+String.valueOf(day);
                    isLoadDate = true;
                }
            }
        });

        tl.GetTxtTest("oyakata");

    }


    /**
     * Fetches the date, blocks the calling thread in 10 ms steps until it arrives, and saves that
     * day's local midnight as BeforePlayDate; a parse failure leaves the saved value unchanged.
     */
    public void setLastLoginDate(){
        isLoadDate = false;
        webDate = "";
        getDateWebAPI();
        while(isLoadDate == false){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try{
            Date next = sdf.parse(webDate);
            GameSession.getInstance().progress.commonSaveData.BeforePlayDate = next.getTime();
        }catch(Exception ex){

        }
    }

    IBonusCallback cb;

    /**
     * Stores cb before the thread starts, since the bonus methods call it; cb is then invoked on
     * that new thread, not the caller's.
     */
    public void CheckBeforeLoginDate(IBonusCallback cb){
        this.cb = cb;
        Thread tr = new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadClb();
            }
        });
        tr.start();

    }

    private void ThreadClb(){
        try{
            // Only the calendar year, month and day of the saved time are used below.
            long savelong = GameSession.getInstance().progress.commonSaveData.BeforePlayDate;

            Date savedt = new Date(savelong);
            Calendar savedt_cal = Calendar.getInstance();
            savedt_cal.setTime(savedt);
            int year = savedt_cal.get(Calendar.YEAR);
            int month = savedt_cal.get(Calendar.MONTH);
            int day = savedt_cal.get(Calendar.DATE);
            savedt_cal.set(year, month, day, 0, 0 ,0);
            isLoadDate = false;
            webDate = "";
            getDateWebAPI();
            while(isLoadDate == false){
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date today = null;
            Date savetoday = null;
            try{
                String sodt = webDate;
                // Rebuilds the saved day as text and parses both dates with the same format, so
                // the difference is measured between two local midnights.
                String sstod =  String.valueOf(year)+"/"+String.valueOf(month+1)+"/"+String.valueOf(day);
                today = sdf.parse(sodt);
                savetoday = sdf.parse(sstod);
            }catch(Exception ex){
                // If either parse fails, a null date reaches DiffDay, which throws; the outer
                // catch then ends the method without changing the streak or saving the date.
                savetoday = null;
            }
            // 86400000 ms per day with integer division; e.g. saved midnight and the next day's
            // midnight differ by 86400000, giving 1.
            long diff = Math.abs(DiffDay(today, savetoday));
            if(diff==1){
                GameSession.getInstance().progress.commonSaveData.ContinuousLoginDate++;
                AddBonus();
                // Day 31 is paid before the reset, so the next consecutive day counts as 1 again.
                if(GameSession.getInstance().progress.commonSaveData.ContinuousLoginDate==31){
                    GameSession.getInstance().progress.commonSaveData.ContinuousLoginDate=0;
                }
            }else if(diff==0){

            }else{
                GameSession.getInstance().progress.commonSaveData.ContinuousLoginDate=0;
            }
            // Runs after every branch so today becomes the new saved date; this fetches the date a
            // second time.
            setLastLoginDate();

        }catch(Exception ex){

        }
    }

    private long DiffDay(Date d1, Date d2) {
        return (d1.getTime() - d2.getTime()) /86400000 ; //1000 * 60 * 60 *24
    }



    /**
     * 2つのカレンダーの日付の差を取得する
     */
    private long getDiffDays(Calendar cal1, Calendar cal2) {
        long diffDay = 0;
        // 1日(1000ミリ秒 * 60秒 * 60分 * 24時間)のミリ秒を計算
        final long ONE_DAY = 1000L * 60 * 60 * 24;
        // 2つの日付のミリ秒での差を取得する
        long diffTime = cal1.getTimeInMillis() - cal2.getTimeInMillis();
        // 日付の差を算出する
        diffDay = diffTime / ONE_DAY;
        return diffDay;
    }

    /**
     * Pays the reward for streak day cnt 1 to 31. Odd days give shells of type ((cnt-1)/2)%4, with
     * count 2, 4, 6 or 8 rising every eight days. Even days give 250*cnt+500 money, e.g. day 8
     * gives 2500. Days 6, 12, 18, 24 and 30 try an item first and pay that money only when no item
     * was added.
     */
    private void AddBonus(){

        int cnt = GameSession.getInstance().progress.commonSaveData.ContinuousLoginDate;

        if(cnt==0){
            return;
        }

        switch(cnt){
            case 1:
                AddShell(0, 2);
                break;
            case 2:
                AddMoney(1000);
                break;
            case 3:
                AddShell(1, 2);
                break;
            case 4:
                AddMoney(1500);
                break;
            case 5:
                AddShell(2, 2);
                break;
            case 6:
                if(!AddSpecialItem()){
                    AddMoney(2000);
                }
                break;
            case 7:
                AddShell(3, 2);
                break;
            case 8:
                AddMoney(2500);
                break;
            case 9:
                AddShell(0, 4);
                break;
            case 10:
                AddMoney(3000);
                break;
            case 11:
                AddShell(1, 4);
                break;
            case 12:
                if(!AddSpecialItem()){
                    AddMoney(3500);
                }
                break;
            case 13:
                AddShell(2, 4);
                break;
            case 14:
                AddMoney(4000);
                break;
            case 15:
                AddShell(3, 4);
                break;
            case 16:
                AddMoney(4500);
                break;
            case 17:
                AddShell(0, 6);
                break;
            case 18:
                if(!AddSpecialItem()){
                    AddMoney(5000);
                }
                break;
            case 19:
                AddShell(1, 6);
                break;
            case 20:
                AddMoney(5500);
                break;
            case 21:
                AddShell(2, 6);
                break;
            case 22:
                AddMoney(6000);
                break;
            case 23:
                AddShell(3, 6);
                break;
            case 24:
                if(!AddSpecialItem()){
                    AddMoney(6500);
                }
                break;
            case 25:
                AddShell(0, 8);
                break;
            case 26:
                AddMoney(7000);
                break;
            case 27:
                AddShell(1, 8);
                break;
            case 28:
                AddMoney(7500);
                break;
            case 29:
                AddShell(2, 8);
                break;
            case 30:
                if(!AddSpecialItem()){
                    AddMoney(8000);
                }
                break;
            case 31:
                AddShell(3, 8);
                break;
        }
    }

    /**
     * Adds to the shared money total and reports bonus_money with {0} replaced by the amount; cb
     * must already be set.
     */
    private void AddMoney(int money){
        SaveCommonData data = GameSession.getInstance().progress.commonSaveData;
        data.setiMoney(data.getiMoney()+money);

        String bns = AppContext.getInstance().bundle.get("bonus_money");
        bns = bns.replace("{0}", String.valueOf(money));
        cb.OnBonusMessage(bns);
    }

    /**
     * db 0 to 3 picks one of four shell stocks and its label key; the message fills {0} with the
     * trimmed name and {1} with the count. Any other db adds nothing and reports an empty string.
     */
    private void AddShell(int db, int maisu){
        I18NBundle myBundle = AppContext.getInstance().bundle;

        String bns = myBundle.get("bonus_shell");
        String sname="";

        switch(db){
            case 0:
                GameSession.getInstance().progress.commonSaveData.iTama01 += maisu;
                sname = myBundle.get("spg_shell_stock_lbl02").trim();
                bns = bns.replace("{0}", sname);
                bns = bns.replace("{1}", String.valueOf(maisu));
                break;
            case 1:
                GameSession.getInstance().progress.commonSaveData.iTama02 += maisu;
                sname = myBundle.get("spg_shell_stock_lbl03").trim();
                bns = bns.replace("{0}", sname);
                bns = bns.replace("{1}", String.valueOf(maisu));
                break;
            case 2:
                GameSession.getInstance().progress.commonSaveData.iTama03 += maisu;
                sname = myBundle.get("spg_shell_stock_lbl04").trim();
                bns = bns.replace("{0}", sname);
                bns = bns.replace("{1}", String.valueOf(maisu));
                break;
            case 3:
                GameSession.getInstance().progress.commonSaveData.iTama04 += maisu;
                sname = myBundle.get("spg_shell_stock_lbl05").trim();
                bns = bns.replace("{0}", sname);
                bns = bns.replace("{1}", String.valueOf(maisu));
                break;
            default:
                bns = "";
                break;

        }
        cb.OnBonusMessage(bns);
    }

    /**
     * Returns false without adding when 20 or more items are already held, so AddBonus pays money
     * instead; otherwise adds one item from calcAttachRandomItem2 and reports its name.
     */
    private boolean AddSpecialItem(){
        if (GameSession.getInstance().progress.saveData.lstHasItem.size >= 20) {
            return false;
        }

        int itemid = ItemdataMasterSet.calcAttachRandomItem2();
        SaveData s = GameSession.getInstance().progress.saveData;

        HasItem h = ItemdataMasterSet.setHasItem(itemid);
        s.getLstHasItem().add(h);
        String str = h.getStrName() + " " + AppContext.getInstance().bundle.get("getitem");

        cb.OnBonusMessage(str);
        return true;
    }
}
