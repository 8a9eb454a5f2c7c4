/*
 * Central UI hub: an eagerly built singleton that loads the shared skin, font, bundle and atlas
 * once through initialize, then builds and tears down each session's overlays on the stage. The
 * in-game menu runs openStatus, then openMenu, then openMainMenu; the listener classes call back
 * into the show and open methods, which clear and refill the right-hand panel. closeMenu undoes
 * this: it releases the facility and description page, removes the "Menu" group and clears
 * isLoading. Talk, fade, event slide and tutorial are named groups added on top of the stage and
 * later removed by name. Ad and login bonus callbacks arrive here, and work from other threads is
 * moved to the render thread through Gdx.app.postRunnable.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import jp.talsalio.canonworks.AdParamListener;
import jp.talsalio.canonworks.AdRequester;
import jp.talsalio.canonworks.AppState;
import jp.talsalio.canonworks.CanonWorksGame;
import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.IntCallbackRegistrar;
import jp.talsalio.canonworks.TitleScreen;
import jp.talsalio.canonworks.typewriter.TypewriterLabel;
import jp.talsalio.canonworks.zornctrl.ui.DescImage;
import jp.talsalio.canonworks.zornctrl.ui.UIEventSlide;
import jp.talsalio.canonworks.zornctrl.ui.UIFade;
import jp.talsalio.canonworks.zornctrl.ui.UIItemListCtrlBase;
import jp.talsalio.canonworks.zornctrl.ui.UIItemMoveDialog;
import jp.talsalio.canonworks.zornctrl.ui.UIMapShow;
import jp.talsalio.canonworks.zornctrl.ui.UIShop;
import jp.talsalio.canonworks.zornctrl.ui.UITutorial;
import jp.talsalio.canonworks.zornctrl.ui.UItalk;
import jp.talsalio.canonworks.zornmodel.bns.IBonusCallback;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemController;

/**
 * Process-wide singleton holding the UI resources (skin, font, bundle, atlas) and the platform
 * services, and building the in-game menu, facilities, talk window, fades and dialogs on the stage
 * that SceneManager.bindStage registers. Its buttons use the listener classes of this package.
 */
public final class AppContext implements AdParamListener, IBonusCallback {
    /**
     * Built when the class loads; with the constructor private, this is the only instance.
     */
    private static final AppContext instance = new AppContext();

    /**
     * The skin, bundle, font, glyph layout and atlas are filled by initialize, and release never
     * clears them.
     */
    public Skin skin;
    public I18NBundle bundle;
    public BitmapFont font;
    public GlyphLayout glyphLayout;
    public TextureAtlas atlas;
    /**
     * Every menu, overlay and dialog built here is added to this stage, so it must be set before
     * any of those methods run.
     */
    public Stage stage;
    public SceneManager sceneManager;
    public AdRequester adRequester;
    public AppState appState;
    public IntCallbackRegistrar callbackSetter;
    public UIFade fader;
    /**
     * The label of the current talk window, replaced by each showTalk and set to null by release.
     */
    public TypewriterLabel typewriter;
    public UItalk talker;
    public UITutorial tutorial;
    public UIMapShow mapShow;
    public UIEventSlide eventSlide;
    /** Full-screen table that SceneManager.buildMenu puts into the group "Menu". */
    public Table menu;

    /**
     * Non-null only while a facility is open; releaseMenu shuts it down.
     */
    UIShop shop;
    /**
     * The description page on screen, disposed before a new page replaces it and again on
     * releaseMenu.
     */
    DescImage desc;
    /**
     * mainMenu and panel are created by openMainMenu; the methods that clear and refill them
     * assume it has already run.
     */
    Table mainMenu;
    Table panel;
    /** Login bonus texts not yet closed; the first one shows. */
    final Array<String> bonusTexts = new Array<>();

    public static AppContext getInstance() {
        return instance;
    }

    private AppContext() {
    }

    /**
     * Loads the UI atlas, the font (markup on, for the [RED]-style colour tags), the skin built on
     * both, and the text bundle of the default locale.
     */
    public void initialize() {
        atlas = new TextureAtlas(Gdx.files.internal("ui/ui.atlas"));
        font = new BitmapFont(Gdx.files.internal("font/font.fnt"));
        font.getData().markupEnabled = true;
        // The skin is built on the atlas so that drawables named in the JSON resolve to atlas
        // regions; the font is added under "default-font" before load because the JSON styles
        // refer to it by that name while loading.
        skin = new Skin(atlas);
        skin.add("default-font", font);
        skin.load(Gdx.files.internal("ui/uiskin.json"));
        // Loads the i18n/strings properties file that matches the default locale.
        bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"));
        glyphLayout = new GlyphLayout();
    }

    /**
     * Clears whatever UI a previous session left, before a new MainScreen starts.
     */
    public void reset() {
        // Same as release; the two names serve the new-session and shutdown callers.
        release();
    }

    /**
     * Releases the session's UI objects. The skin, font, bundle and atlas stay loaded: TitleScreen
     * calls this at the end of its constructor and keeps using them.
     */
    public void release() {
        // releaseMenu goes first so the facility and description page are shut down along with the
        // overlays.
        releaseMenu();
        // Each overlay is checked for null because a session may never have opened it.
        if (talker != null) {
            talker.shutdown();
        }
        if (fader != null) {
            fader.shutdown();
        }
        if (tutorial != null) {
            tutorial.shutdown();
        }
        if (eventSlide != null) {
            eventSlide.shutdown();
        }
        if (mapShow != null) {
            mapShow.shutdown();
        }
        // Nulling the fields makes later null checks see nothing open, so a second release does
        // not shut anything down twice.
        talker = null;
        typewriter = null;
        fader = null;
        tutorial = null;
        eventSlide = null;
        mapShow = null;
        menu = null;
    }

    /**
     * Releases what the menu table holds: the facility and the description page.
     */
    public void releaseMenu() {
        if (shop != null) {
            shop.shutdown();
        }
        if (desc != null) {
            desc.dispose();
        }
        shop = null;
        desc = null;
    }

    /** Puts a new full-screen menu table on the stage, as the group "Menu". */
    public void openMenu() {
        // A new table each time; the previous menu reference is simply replaced.
        menu = new Table();
        menu.setFillParent(true);
        menu.setBackground(new NinePatchDrawable(atlas.createPatch("lblback03")));
        // menu is assigned before this call because buildMenu places this table on the stage.
        SceneManager.buildMenu(stage);
    }

    /**
     * Opens the in-game menu. isLoading holds the game loop while it is open.
     */
    public void openStatus() {
        // Set before the menu is built, so the game loop is already held while the menu appears.
        GameSession.getInstance().counters.isLoading = true;
        openMenu();
        openMainMenu();
    }

    public void closeStatus() {
        closeMenu();
    }

    public void closeMenu() {
        // Releasing comes before removing the "Menu" group; clearing isLoading last resumes the
        // loop only once the menu is gone.
        releaseMenu();
        SceneManager.removeActorNamed(stage, "Menu");
        GameSession.getInstance().counters.isLoading = false;
    }

    /** The BACK key opens the menu when the pad could be used. */
    public void onBack() {
        if (PadLayout.isControlEnabled()) {
            openStatus();
        }
    }

    /** Fills the menu with the button column on the left and the panel on the right. */
    void openMainMenu() {
        // Clears whatever the menu table held before, such as a facility, so the two columns start
        // from empty.
        menu.clearChildren();
        mainMenu = new Table();
        panel = new Table();
        // All buttons in the column share this 220 width; the panel beside it expands to fill the
        // rest of the row.
        mainMenu.defaults().width(220);
        menu.add(mainMenu).top().pad(20);
        menu.add(panel).expand().fill().pad(20);
        showMainMenu();
        showMainPanel();
    }

    public void showMainMenu() {
        // Cleared first so that toggling between the folded and unfolded column never stacks
        // buttons.
        mainMenu.clearChildren();
        button(mainMenu, bundle.get("menu_btn1"), new StatusButtonListener(this)).row();
        button(mainMenu, bundle.get("menu_btn2"), new ItemsButtonListener(this)).row();
        button(mainMenu, bundle.get("menu_btn3"), new EquipButtonListener(this)).row();
        button(mainMenu, bundle.get("menu_btn4"), new SaveButtonListener(this)).row();
        button(mainMenu, bundle.get("menu_btn5"), new SettingsButtonListener(this)).row();
        button(mainMenu, bundle.get("menu_btn6"), new TitleButtonListener(this)).row();
        button(mainMenu, bundle.get("btn_close"), new CloseMenuListener(this)).row();
        button(mainMenu, " < ", new HideMainMenuListener(this));
    }

    /** Folds the button column, so the panel has the width. */
    public void hideMainMenu() {
        mainMenu.clearChildren();
        button(mainMenu, " > ", new ShowMainMenuListener(this)).row();
        button(mainMenu, bundle.get("btn_close"), new FoldedCloseMenuListener(this));
    }

    /** Money and the equipped items (each opens its info), with a button to the item page. */
    public void showMainPanel() {
        panel.clearChildren();
        // Money is read from commonSaveData, while the equipped items below come from saveData.
        panel.add(new Label(bundle.get("nowmoney") + " : " + GameSession.getInstance().progress.commonSaveData.getiMoney(), skin)).row();
        SaveData saveData = GameSession.getInstance().progress.saveData;
        // The three equipment slots hold indices into getLstHasItem, and -1 marks an empty slot
        // that gets no button.
        for (int index : new int[] {saveData.getiItemWeapon(), saveData.getiItemDefence(), saveData.getiItemOption()}) {
            if (index != -1) {
                HasItem item = saveData.getLstHasItem().get(index);
                // The listener receives the master item ID as a string, not the index in the
                // owned-item list.
                button(panel, item.getStrName(), new EquippedItemInfoListener(this, String.valueOf(item.getItemID()))).row();
            }
        }
        button(panel, bundle.get("menu_btn2"), new PanelItemsButtonListener(this));
    }

    public void resetPanel() {
        panel.clearChildren();
    }

    void openSettings() {
        panel.clearChildren();
        int padMode = GameSession.getInstance().progress.commonSaveData.PadMode;
        // The current mode shows red and the other grey; "[]" pops the colour tag, so the rest of
        // the text keeps the default colour.
        TextButton first = new TextButton((padMode == 0 ? "[RED]" : "[GRAY]") + bundle.get("setting_01_01") + "[]", skin);
        TextButton second = new TextButton((padMode == 1 ? "[RED]" : "[GRAY]") + bundle.get("setting_01_02") + "[]", skin);
        // Both listeners get both buttons so that either one can recolour the pair when the mode
        // changes.
        first.addListener(new PadMode0Listener(this, first, second));
        second.addListener(new PadMode1Listener(this, first, second));
        panel.add(first).pad(10);
        panel.add(second).pad(10).row();
        button(panel, bundle.get("desc01_01"), new DescriptionList1Listener(this));
        button(panel, bundle.get("desc01_02"), new DescriptionList2Listener(this));
    }

    void openItemMenu() {
        panel.clearChildren();
        // The page adds its own rows and buttons to panel in its constructor; only its listeners
        // keep a reference to it.
        new ItemUsePage(this, panel);
    }

    public void openEquipMenu() {
        panel.clearChildren();
        // The two release buttons are added after the page's own four, at the end of the same
        // button row.
        ItemCategoryPage page = new ItemCategoryPage(this, panel);
        button(page.buttons, bundle.get("lbl_AllEqRelease"), new ReleaseAllEquipListener(this));
        button(page.buttons, bundle.get("lbl_AllEqCustomRelease"), new ReleaseAllCustomListener(this));
    }

    public void startSave() {
        panel.clearChildren();
        button(panel, bundle.get("lbl_save"), new LocalSaveButtonListener(this)).row();
        button(panel, bundle.get("lbl_clowdsave"), new CloudSaveButtonListener(this));
    }

    /** Yes/no dialog; ModeConfirmDialog acts on yes by mode: 0 save, 1 load, 2 title, 3 save and exit. */
    public void showConfirmDialog(String msg, int mode) {
        // The empty string is the title; the "dialog" window style comes from uiskin.json.
        confirm(new ModeConfirmDialog(this, "", skin, "dialog", mode), msg);
    }

    public void showEquipConfirm(String msg, boolean allRelease) {
        confirm(new EquipConfirmDialog(this, "", skin, allRelease), msg);
    }

    private void confirm(Dialog dialog, String msg) {
        dialog.text(msg);
        // Minimum background size of 1100 by 350 keeps a short message from producing a small
        // dialog.
        dialog.getBackground().setMinWidth(1100F);
        dialog.getBackground().setMinHeight(350F);
        // The Boolean objects are what the dialog's result method receives for Yes and No.
        dialog.button(bundle.get("btn_yes_wide"), Boolean.valueOf(true));
        dialog.button(bundle.get("btn_no_wide"), Boolean.valueOf(false));
        dialog.show(stage);
    }

    /** Description page keys.get(index) in the panel: text bundle.get(key), picture key + ".png". */
    public void showList(Array<String> keys, int index) {
        // The previous and next listeners capture index and keys so that they can call back with
        // index plus or minus one.
        showDescription(keys, index, new ListExitListener(this), new ListPreviousListener(this, index, keys), new ListNextListener(this, index, keys));
    }

    public void showSubList(Array<String> keys, int index) {
        showDescription(keys, index, new SubListExitListener(this), new SubListPreviousListener(this, index, keys), new SubListNextListener(this, index, keys));
    }

    /**
     * Shared by the list and sub-list paths; only the three listeners differ between them.
     */
    private void showDescription(Array<String> keys, int index, EventListener exit, EventListener prev, EventListener next) {
        if (desc != null) {
            desc.dispose();
        }
        panel.clearChildren();
        // The page gets its own table, so a download finishing after the panel moved on changes
        // nothing on screen.
        Table page = new Table();
        panel.add(page).expand().fill();
        desc = new DescImage();
        // keys.size - 1 is the last valid index, for example 5 for the six-key first list.
        desc.ShowLayout01(page, bundle.get(keys.get(index)), keys.get(index) + ".png", index, keys.size - 1, exit, prev, next);
    }

    /**
     * Opens facility type (UIShop.TYPE_*). The script waits while isLoading; exitToTitle and
     * sendCommand close it.
     */
    public void openFacility(int type) {
        // The shop is built inside the menu table that openMenu has just put on the stage.
        openMenu();
        shop = new UIShop(menu, atlas);
        shop.init(type);
    }

    /** Leaves the facility. */
    public void exitToTitle() {
        closeMenu();
    }

    /** Leaves the facility and queues script for the script thread. */
    public void sendCommand(String script) {
        // The script is queued before the menu closes, so it is in place by the time isLoading is
        // cleared.
        ScriptCommand.getInstance().setScript(script);
        closeMenu();
    }

    /**
     * Talk window at the bottom of the screen. A non-empty storyId plays that story of the talk
     * file, otherwise text is the single line. The Yes/No buttons show only with yesNo.
     */
    public void showTalk(boolean yesNo, String storyId, String text) {
        // Shuts down the previous talker so that only one UItalk drives the shared label.
        if (talker != null) {
            talker.shutdown();
        }
        Image face = new Image();
        // Starts empty; nextTalk below puts the first line in.
        typewriter = new TypewriterLabel("", skin);
        typewriter.setStyle(style("talk01"));
        typewriter.setWrap(true);
        typewriter.setAlignment(Align.topLeft);
        typewriter.addListener(new TalkTapListener(this));
        TextButton yes = new TextButton(bundle.get("btn_yes_wide"), skin);
        yes.addListener(new TalkYesListener(this));
        TextButton no = new TextButton(bundle.get("btn_no_wide"), skin);
        no.addListener(new TalkNoListener(this));
        Table answers = new Table();
        answers.add(yes).width(180).pad(10).row();
        answers.add(no).width(180).pad(10);
        answers.setVisible(yesNo);
        talker = new UItalk(typewriter, face, yes, no);
        // A null or empty storyId both fall through to the single-line path.
        if (storyId != null && storyId.length() > 0) {
            talker.initTalk(storyId);
        } else {
            talker.initTalkDirect(text);
        }
        talker.nextTalk();
        Table talk = new Table();
        talk.setName("Talk");
        // A 1280-wide strip, 260 high, at the bottom-left origin, matching the 1280 by 720 size
        // the overlays use.
        talk.setBounds(0, 0, 1280, 260);
        talk.add(face).size(200).pad(10);
        // Face 200 plus label 820, each with padding 10 on both sides, gives 1060, which leaves
        // room for the answer column.
        talk.add(typewriter).width(820).height(220).pad(10);
        talk.add(answers);
        stage.addActor(talk);
    }

    /** Closes the talk window; the script waiting on it goes on. */
    public void advance() {
        // The window is removed before waiting is cleared, so the script resumes with the talk
        // already gone.
        SceneManager.removeActorNamed(stage, "Talk");
        ScriptCommand.getInstance().waiting = false;
    }

    /**
     * Covers the screen with a new fader (group "Fade"). After a game over it also offers the ad
     * button that keeps the items.
     */
    public void setControlsVisible(boolean fromGameOver) {
        fader = new UIFade(fromGameOver);
        if (fromGameOver) {
            // The ad button is added before the fader is parented, so it appears from the first
            // frame.
            fader.SetShowAdsButton();
        }
        fader.parentGrp(overlay("Fade", fader));
    }

    public void prepareFade(String image, String text) {
        // Needs a fader, so setControlsVisible must have run first.
        fader.setImageFile(image);
        fader.setText(text);
    }

    /** Removes the faded-in fader and lets the waiting script go on. */
    public void unpause() {
        // Removes the group, shuts down and drops the fader, and only then sets enabled, so the
        // script resumes with no fader left.
        SceneManager.removeActorNamed(stage, "Fade");
        fader.shutdown();
        fader = null;
        ScriptCommand.getInstance().enabled = true;
    }

    /** Slide show 1 (first win), 2 (second win) or 3 (ending), as the group "EventSlide". */
    public void gotoStage(int n) {
        eventSlide = new UIEventSlide(n);
        eventSlide.parentGrp(overlay("EventSlide", eventSlide));
    }

    /** Shows the tutorial pages (group "Tutorial"); its last page resumes the game. */
    public void hideTutorial() {
        tutorial = new UITutorial();
        tutorial.parentGrp(overlay("Tutorial", tutorial));
    }

    /**
     * A full-screen 1280 by 720 group, named so removeActorNamed can find it later; added last, it
     * draws above all earlier stage actors.
     */
    private Group overlay(String name, Actor actor) {
        Group group = new Group();
        group.setName(name);
        group.setSize(1280, 720);
        group.addActor(actor);
        stage.addActor(group);
        return group;
    }

    /** After the ending; called off the render thread. */
    public void nextScene() {
        // returnToTitle changes the screen and the stage, so it is posted to run on the render
        // thread.
        Gdx.app.postRunnable(this::returnToTitle);
    }

    public void returnToTitle() {
        // closeMenu comes first, releasing any facility and clearing isLoading before the title
        // screen replaces this one.
        closeMenu();
        CanonWorksGame game = (CanonWorksGame) Gdx.app.getApplicationListener();
        game.setScreen(new TitleScreen(game));
    }

    /** Answer to the ad of RewardAdButtonListener: any value but -1 is a reward, then the next ad loads. */
    @Override
    public void AdParam(String[] values) {
        // Each value other than "-1" starts its own ad request: for example {"-1", "3"} makes one
        // request and {"2", "3"} makes two.
        for (String value : values) {
            if (!value.equals("-1")) {
                adRequester.requestAd(true, 4, this);
            }
        }
    }

    /**
     * A login bonus text from CalcLoginBonus, which calls on its checking thread: shown on the
     * render thread in a dialog, one after another if several come.
     */
    @Override
    public void OnBonusMessage(String str) {
        // Both the add and the size check run on the render thread, so texts from the bonus thread
        // queue in arrival order.
        Gdx.app.postRunnable(() -> {
            bonusTexts.add(str);
            // A size of 1 means no bonus dialog is open yet; otherwise the text waits until result
            // shows it.
            if (bonusTexts.size == 1) {
                showBonus();
            }
        });
    }

    void showBonus() {
        // Always shows the head of the queue; result removes it after the dialog closes.
        Dialog dialog = new BonusDialog(this);
        dialog.text(bonusTexts.first());
        dialog.button(bundle.get("btn_close"), Boolean.valueOf(true));
        dialog.show(stage);
    }

    /** Closing a bonus dialog shows the next text. */
    static final class BonusDialog extends Dialog {
        final AppContext context;

        BonusDialog(AppContext context) {
            super("", context.skin, "dialog");
            this.context = context;
        }

        @Override
        protected void result(Object object) {
            // Any answer removes the shown text; if more texts remain, the next dialog opens at
            // once.
            SoundPlayer.getInstance().playSound(0);
            context.bonusTexts.removeIndex(0);
            if (context.bonusTexts.size > 0) {
                context.showBonus();
            }
        }
    }

    /** A label style of the font on a nine-patch of the atlas. */
    LabelStyle style(String patch) {
        // White font colour; the nine-patch gives each label its framed background.
        LabelStyle style = new LabelStyle(font, Color.WHITE);
        style.background = new NinePatchDrawable(atlas.createPatch(patch));
        return style;
    }

    /**
     * Returns the cell so that callers can chain row() to start a new table row.
     */
    Cell<TextButton> button(Table table, String text, EventListener listener) {
        TextButton button = new TextButton(text, skin);
        button.addListener(listener);
        return table.add(button).pad(10);
    }

    /**
     * The owned items, a page of pager rows with a button row below.
     */
    static class ItemPage {
        final AppContext appContext;
        final ItemPager pager;
        /**
         * Not final because getItemList returns the table to use, and DropItemDialog reassigns it
         * after rebuilding.
         */
        Table items = new Table();
        final Table buttons = new Table();

        ItemPage(AppContext appContext, Table parent) {
            this.appContext = appContext;
            pager = new ItemPager(appContext.style("lblback01"), appContext.style("lblback02"));
            // The pager fills the table and returns it; the page keeps the returned table.
            items = pager.getItemList(items);
            parent.add(items).expand().top().row();
            parent.add(buttons);
        }

        void clearItems() {
            items.clearChildren();
        }
    }

    /** Use or equip, info and drop of an owned item. */
    static final class ItemUsePage extends ItemPage {
        ItemUsePage(AppContext appContext, Table parent) {
            super(appContext, parent);
            appContext.button(buttons, " < ", new ItemUsePagePreviousListener(this));
            appContext.button(buttons, " > ", new ItemUsePageNextListener(this));
            appContext.button(buttons, appContext.bundle.get("lbl_use"), new UseItemListener(this));
            appContext.button(buttons, appContext.bundle.get("lbl_info"), new ItemUsePageInfoListener(this));
            appContext.button(buttons, appContext.bundle.get("lbl_drop"), new DropItemListener(this));
        }
    }

    /** Attachments (ItemDetailWindow) and info of an owned item. */
    static final class ItemCategoryPage extends ItemPage {
        final LabelStyle titleStyle;
        final LabelStyle textStyle;
        final LabelStyle buttonStyle;

        ItemCategoryPage(AppContext appContext, Table parent) {
            super(appContext, parent);
            titleStyle = appContext.style("frame9patch");
            textStyle = appContext.style("lblback01");
            buttonStyle = appContext.style("lblback02");
            appContext.button(buttons, " < ", new ItemCategoryPagePreviousListener(this));
            appContext.button(buttons, " > ", new ItemCategoryPageNextListener(this));
            appContext.button(buttons, appContext.bundle.get("lbl_custom"), new ItemDetailListener(this));
            appContext.button(buttons, appContext.bundle.get("lbl_info"), new ItemCategoryPageInfoListener(this));
        }
    }

    static final class ItemPager extends UIItemListCtrlBase {
        ItemPager(LabelStyle style1, LabelStyle style2) {
            super(style1, style2);
        }

        /** Marks row i red; the other rows get back the colours getItemList gave them. */
        @Override
        public void selectItem(int i) {
            // Later checks override earlier ones, so the order sets the priority: white, then
            // green (has attachments), cyan (equipped), orange (attached elsewhere), red
            // (selected). For example, an equipped item that has attachments ends up cyan.
            selectItemIdx = i;
            SaveData saveData = GameSession.getInstance().progress.saveData;
            for (int row = 0; row < lstItemIndex.size; row++) {
                int idx = lstItemIndex.get(row);
                HasItem item = saveData.getLstHasItem().get(idx);
                Label label = lstLblItems.get(row);
                label.setColor(Color.WHITE);
                if (item.getsAttachItems().size() > 0) {
                    label.setColor(Color.GREEN);
                }
                if (ItemdataMasterSet.isEquip(idx, saveData)) {
                    label.setColor(Color.CYAN);
                }
                if (item.isbAttachmented()) {
                    label.setColor(Color.ORANGE);
                }
                // i is compared with the save-list index, not the row number.
                if (idx == i) {
                    label.setColor(Color.RED);
                }
            }
        }
    }

    /**
     * Attaches free attachment items to the owned item customItemIdx (right list) and detaches
     * them (left list), up to its attach capacity.
     */
    final class ItemDetailWindow extends UIItemMoveDialog {
        ItemDetailWindow(int hasItemIndex) {
            super(hasItemIndex);
            setLeftRightTitle(bundle.get("lbl_item"), bundle.get("lbl_custom"));
        }

        /** Attachment items that are not attached and not equipped. */
        @Override
        public Array<String> getCanAttachItemList() {
            SaveData saveData = GameSession.getInstance().progress.saveData;
            // Rebuilt on each call, so row n of the left list maps to save index
            // lstLeftItemIdx.get(n).
            lstLeftItemIdx = new Array<>();
            for (int i = 0; i < saveData.getLstHasItem().size; i++) {
                HasItem item = saveData.getLstHasItem().get(i);
                // Excludes the item being customised, items already attached, equipped items, and
                // anything whose category is not the attachment kind.
                if (i != customItemIdx && !item.isbAttachmented() && !ItemdataMasterSet.isEquip(i, saveData)
                        && ItemdataMasterSet.getItemEqOrUse(item.getStrCategory()).equals("アタッチメント")) {
                    lstLeftItemIdx.add(i);
                }
            }
            return names(lstLeftItemIdx);
        }

        @Override
        public Array<String> getCanAttachedItemList() {
            // Same as the left list: row n of the right list maps to lstRightItemIdx.get(n), in
            // the attach-list order.
            lstRightItemIdx = new Array<>();
            for (int i : GameSession.getInstance().progress.saveData.getLstHasItem().get(customItemIdx).getsAttachItems()) {
                lstRightItemIdx.add(i);
            }
            return names(lstRightItemIdx);
        }

        private Array<String> names(Array<Integer> indices) {
            Array<String> list = new Array<>();
            for (int i : indices) {
                HasItem item = GameSession.getInstance().progress.saveData.getLstHasItem().get(i);
                list.add(item.getStrName() + " " + ItemdataMasterSet.getPostfix(item.getItemID()));
            }
            return list;
        }

        @Override
        public void clickRight() {
            SaveData saveData = GameSession.getInstance().progress.saveData;
            int row = lList.getSelectedIndex();
            // A row of -1 means nothing is selected. The count must stay below capacity, so with a
            // maximum of 3 and 3 attached, nothing is added.
            if (row != -1 && ItemdataMasterSet.getNowAttachCount(customItemIdx, saveData) < ItemdataMasterSet.getMaxCapa(customItemIdx, saveData)) {
                int idx = lstLeftItemIdx.get(row);
                // The item is added to the list and flagged as attached before the attach script
                // runs.
                saveData.getLstHasItem().get(customItemIdx).getsAttachItems().add(idx);
                saveData.getLstHasItem().get(idx).setbAttachmented(true);
                new UseItemController().doRun(idx, UseItemController.IFATTACH);
            }
            // Runs whether or not anything was attached.
            super.clickRight();
        }

        /** Detaches as ItemdataMasterSet.setAllEqRelease does: the release script runs first. */
        @Override
        public void clickLeft() {
            SaveData saveData = GameSession.getInstance().progress.saveData;
            int row = rList.getSelectedIndex();
            if (row != -1) {
                int idx = lstRightItemIdx.get(row);
                new UseItemController().doRun(idx, UseItemController.IFATTACHRELEASE);
                saveData.getLstHasItem().get(customItemIdx).getsAttachItems().remove(idx);
                saveData.getLstHasItem().get(idx).setbAttachmented(false);
            }
            super.clickLeft();
        }
    }
}
