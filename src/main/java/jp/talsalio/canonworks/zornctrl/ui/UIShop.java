/*
 * Runs a facility screen inside a scene2d Table supplied by the caller. init(type) builds shared
 * label styles and an empty face Image, then one builder per type fills a left column with a face
 * picture and menu buttons and shows a default talk panel beside it. The right panel lives in
 * parentTable's second cell: panel methods empty it with showRight_blank and install a fresh Table
 * with showRight_Def before adding titles, talk labels and buttons, so pressing a left button
 * replaces the whole right side. Button handlers read and change GameSession save data (money,
 * shell counts, carried, stored and buyable item lists) and leave through AppContext, either with
 * a command string or with exitToTitle. Inner classes provide the deposit dialog over the shared
 * lstTmpAzukeru list and the paged sell and buy lists. Call init after the constructor, and call
 * shutdown when the screen goes away to release the loaded textures.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import jp.talsalio.canonworks.AdParamListener;
import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.ui.album.UIAlbum;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemController;

public class UIShop
{
    /**
     * Face picture at the top of the left column. init creates it empty before the builder runs,
     * because getFace only sets its drawable; the builder then adds it to the layout at a fixed
     * 300 by 300.
     */
    Image imgTalk;
    /**
     * Texture behind imgTalk, loaded by getFace from senariofile/. shutdown disposes whichever
     * texture this field holds when it runs.
     */
    Texture faceImg;
    /**
     * Picture for the current page of CommonInfo_imgTalkList. That method disposes the previous
     * texture before loading the next one, and shutdown disposes the last one.
     */
    Texture txtImage;

    // 店の種類

    public static final int TYPE_OYAKATA = 0;
    /**
     * Type codes read by init's switch, running from TYPE_OYAKATA as 0 to TYPE_SHELLTRADE as 7.
     * TYPE_GOMAP, and any value outside 0..7, selects no builder, so parentTable is left untouched
     * and only the styles and the empty face image are created.
     */
    public static final int TYPE_SOUKO = 1;
    public static final int TYPE_GOMAP = 2;
    public static final int TYPE_PRECANON = 3;
    public static final int TYPE_YASUKE = 4;
    public static final int TYPE_SANKICHI = 5;
    public static final int TYPE_KIYOWA = 6;
    public static final int TYPE_SHELLTRADE = 7;

    /**
     * Items placed in the deposit dialog during this visit. Only initOyakata creates this list,
     * and it stays null for the other types. AzukeruDialogUI uses this same Array object as its
     * right-hand list, so moves made in the dialog remain here after it closes. setTempInSouko
     * appends them to commonSaveData.lstSouko when the player leaves.
     */
    private Array<HasItem> lstTmpAzukeru;

    /**
     * Album helper created by initSouko, which puts the album's left button into the column.
     * shutdown forwards to it when it is non-null.
     */
    UIAlbum album;
    /**
     * Host table. Cell 0 is treated as the left button column added by a builder and cell 1 as the
     * right panel; showRight_blank and showRight_Def look only at cell 1.
     */
    Table parentTable;
    TextureAtlas skinatlas;
    /**
     * Localized text source, taken from AppContext at construction. Several lookups build their
     * keys at run time (infoTalkBaseId plus a number, or titleId plus "_01_info"), so bundle
     * entries must exist under those composed names.
     */
    public I18NBundle myBundle;

    /**
     * Talk-bubble styles: a white font over three different nine-patches from skinatlas. They are
     * built in init and stay null until init has run. Dialogue labels in the right panel use
     * lStyleTalk03.
     */
    LabelStyle lStyleTalk01;
    LabelStyle lStyleTalk02;
    LabelStyle lStyleTalk03;

    /**
     * Panel title style over frame9patch, plus two row styles over lblback01 and lblback02. All
     * three are handed to the deposit and storage dialogs through setStyle.
     */
    LabelStyle ltitlestyle;
    LabelStyle lstyle2;
    LabelStyle lstyle3;

    /**
     * Left-column buttons. Each is created by its own init method, which also attaches a touch
     * handler that plays sound 0, clears the right panel and shows one panel. Which of these
     * fields are non-null depends on the type passed to init.
     */
    TextButton btnBuy;
    TextButton btnSale;
    TextButton btnUketoru;
    TextButton btnAzukeru;
    TextButton btnSyokisoubi;
    TextButton btnTamaStock;
    TextButton btnTamaCharge;
    TextButton btnBossInfo;
    TextButton btnExit;
    TextButton btnGoMap;
    TextButton btnYasuke01;
    TextButton btnYasuke02;

    /**
     * Close button shared by initCancelButton, initCancelSouko and initCancelPreBoss. Each of
     * those assigns a new button here, so the one a builder calls decides which closing panel the
     * button opens.
     */
    TextButton btnCancel;

    /**
     * Generic left buttons reassigned by the Sankichi, Kiyowa and ShellTrade builders, which give
     * them their own labels and handlers.
     */
    TextButton btnLeft01;
    TextButton btnLeft02;
    TextButton btnLeft03;
    TextButton btnLeft04;
    TextButton btnLeft05;

    /**
     * Sell and buy list menus. showSale and showBuy replace them with new instances on each visit,
     * so they keep no paging or selection state between visits to those panels.
     */
    private ItemListMenu itemSaleMenu;
    private ItemBuyListMenu itemBuyMenu;

    /**
     * Stores the host table and the atlas and reads the bundle. No widgets exist until init is
     * called.
     */
    public UIShop(Table parentTable, TextureAtlas skinatlas)
    {
        this.parentTable = parentTable;
        this.skinatlas = skinatlas;
        this.myBundle = AppContext.getInstance().bundle;
    }

    /**
     * Builds the six label styles first, because the panels and dialogs read them. It then creates
     * imgTalk so the builder's getFace has a target, and dispatches to a builder that lays out the
     * left column and shows its default right panel.
     */
    public void init(int type)
    {
        lStyleTalk01 = new LabelStyle(AppContext.getInstance().font,
                Color.WHITE);
        lStyleTalk01.background = new NinePatchDrawable(this.skinatlas.createPatch("talk01"));

        lStyleTalk02 = new LabelStyle(AppContext.getInstance().font,
                Color.WHITE);
        lStyleTalk02.background = new NinePatchDrawable(this.skinatlas.createPatch("talk02"));

        lStyleTalk03 = new LabelStyle(AppContext.getInstance().font,
                Color.WHITE);
        lStyleTalk03.background = new NinePatchDrawable(this.skinatlas.createPatch("talk03"));

        ltitlestyle = new LabelStyle(AppContext.getInstance().font,
                Color.WHITE);
        ltitlestyle.background = new NinePatchDrawable(this.skinatlas.createPatch("frame9patch"));

        lstyle2 = new LabelStyle(AppContext.getInstance().font,
                Color.WHITE);
        lstyle2.background = new NinePatchDrawable(this.skinatlas.createPatch("lblback01"));

        lstyle3 = new LabelStyle(AppContext.getInstance().font,
                Color.WHITE);
        lstyle3.background = new NinePatchDrawable(this.skinatlas.createPatch("lblback02"));

        imgTalk = new Image();

        // Each builder adds its left column to parentTable as cell 0 and then calls a default
        // panel, which creates cell 1 through showRight_Def.
        switch (type)
        {
            case TYPE_OYAKATA:
                initOyakata();
                break;
            case TYPE_GOMAP:
                break;
            case TYPE_SOUKO:
                initSouko();
                break;
            case TYPE_PRECANON:
                initPreCanon();
                break;
            // TYPE_YASUKE builds the floor-transfer screen through initDirectMap.
            case TYPE_YASUKE:
                this.initDirectMap();
                break;
            case TYPE_SANKICHI:
                this.initSankichi();
                break;
            case TYPE_KIYOWA:
                this.initKiyowa();
                break;
            case TYPE_SHELLTRADE:
                this.initShellTrade();
                break;
        }
    }

    /**
     * Left button that opens the buy prompt. These handlers override touchDown, so they act on
     * press rather than on release. They return ClickListener's result so the button still tracks
     * the press for its pressed look.
     */
    private void initBuyButton()
    {
        btnBuy = new TextButton(this.myBundle.get("oyakata_shaft_buy"), AppContext.getInstance().skin);
        btnBuy.pad(5);
        btnBuy.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_Buy();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Left button for the sell prompt; it follows the same press-time pattern as initBuyButton.
     */
    private void initSaleButton()
    {
        btnSale = new TextButton(this.myBundle.get("oyakata_shaft_sale"), AppContext.getInstance().skin);
        btnSale.pad(5);
        btnSale.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_Sale();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Left button for the deposit prompt, which leads to AzukeruDialogUI working over
     * lstTmpAzukeru.
     */
    private void initAzukeruButton()
    {
        btnAzukeru = new TextButton(this.myBundle.get("oyakata_shaft_souko"), AppContext.getInstance().skin);
        btnAzukeru.pad(5);
        btnAzukeru.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_Azukeru();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Left button for the storage prompt. Its label uses the same bundle key as the title of the
     * panel it opens.
     */
    private void initSoukoButton()
    {
        btnUketoru = new TextButton(this.myBundle.get("oyakata_souko_title"), AppContext.getInstance().skin);
        btnUketoru.pad(5);
        btnUketoru.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_Souko();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Left button that opens showRight_Syokisoubi. Opening that panel is itself what hands out the
     * starter item; there is no further confirmation step.
     */
    private void initSyokiSoubiButton()
    {
        btnSyokisoubi = new TextButton(this.myBundle.get("oyakata_get_weapon"), AppContext.getInstance().skin);
        btnSyokisoubi.pad(5);
        btnSyokisoubi.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_Syokisoubi();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Left button for the exit prompt. Its confirm button transfers the pending deposits and then
     * leaves to the title.
     */
    private void initExitButton()
    {
        btnExit = new TextButton(this.myBundle.get("oyakata_shaft_escape"), AppContext.getInstance().skin);
        btnExit.pad(5);
        btnExit.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_GoExit();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Close button for the main oyakata layout. Its panel moves pending deposits into storage
     * before exiting.
     */
    private void initCancelButton()
    {
        btnCancel = new TextButton(this.myBundle.get("btn_close"), AppContext.getInstance().skin);
        btnCancel.pad(5);
        btnCancel.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_CancelOyakata();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Close button for the storage layout. Its panel exits to the title without touching any item
     * list.
     */
    private void initCancelSouko()
    {
        btnCancel = new TextButton(this.myBundle.get("btn_close"), AppContext.getInstance().skin);
        btnCancel.pad(5);
        btnCancel.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_CancelSouko();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Close button for the talk-only layouts. The handler captures the varargs array. With a key
     * such as "finish_masuda", the closing panel shows that bundle text; with no argument,
     * showRight_CancelPreBoss falls back to PreBoss_ok_check.
     */
    private void initCancelPreBoss(String... args)
    {
        btnCancel = new TextButton(this.myBundle.get("btn_close"), AppContext.getInstance().skin);
        btnCancel.pad(5);
        btnCancel.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {

                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                // Both branches end in the same method. With an empty array, either call reaches
                // the PreBoss_ok_check text.
                if (args.length > 0)
                {
                    showRight_CancelPreBoss(args);
                }
                else
                {
                    showRight_CancelPreBoss();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Left button that opens the shell stock panel. UIShellCount draws that panel's content.
     */
    private void initTamaStock()
    {
        btnTamaStock = new TextButton(this.myBundle.get("masuda_houdan_stock"), AppContext.getInstance().skin);
        btnTamaStock.pad(5);
        btnTamaStock.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_TamaStock();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Left button for the shell-loading panel, whose confirm button calls
     * ItemdataMasterSet.setPlayerHaveTama.
     */
    private void initBossTamaCharge()
    {
        btnTamaCharge = new TextButton(this.myBundle.get("masuda_houdan_set"), AppContext.getInstance().skin);
        btnTamaCharge.pad(5);
        btnTamaCharge.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_TamaCharge();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Left button for the boss description, which is chosen by the current stage.
     */
    private void initBossInfo()
    {
        btnBossInfo = new TextButton(this.myBundle.get("masuda_bossinfo_title"), AppContext.getInstance().skin);
        btnBossInfo.pad(5);
        btnBossInfo.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_blank();
                showRight_BossInfo();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Loads a face picture by file name. Braces are stripped first, so "{oyakata-face.png}" and
     * "oyakata-face.png" both resolve to internal file senariofile/oyakata-face.png. A missing
     * file clears the drawable, which leaves an empty 300 by 300 cell. Any exception during
     * loading is swallowed so the screen still builds.
     */
    public void getFace(String strImagePath)
    {
        try
        {
            String tmp = strImagePath;
            tmp = tmp.replace("{", "");
            tmp = tmp.replace("}", "");

            // The existence check keeps the Texture constructor away from a missing file. The
            // catch below covers other load errors, such as an image that cannot be decoded.
            if (Gdx.files.internal("senariofile/" + tmp).exists())
            {
                // Each call assigns a new Texture to faceImg. The builders each call getFace one
                // time for their layout.
                faceImg = new Texture(Gdx.files.internal("senariofile/" + tmp));
                imgTalk.setDrawable(new TextureRegionDrawable(
                        new TextureRegion(faceImg)));
            }
            else
            {
                imgTalk.setDrawable(null);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Main facility layout with buy, sell, deposit, exit and close. lstTmpAzukeru is created
     * before anything else because the deposit dialog and both leaving paths read it.
     */
    private void initOyakata()
    {
        this.lstTmpAzukeru = new Array<>();
        this.initBuyButton();
        this.initSaleButton();
        this.initAzukeruButton();
        this.initExitButton();
        this.initCancelButton();

        // Left column: the face, then five buttons 350 wide in separate rows. The column is added
        // to parentTable before the default panel, so it takes cell 0.
        Table tblChild = new Table();
        getFace("oyakata-face.png");
        tblChild.add(imgTalk).pad(10).width(300).height(300);
        tblChild.row();
        tblChild.add(btnBuy).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnSale).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnAzukeru).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnExit).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnCancel).pad(10).width(350);

        // expandY with top pins the column to the top of the available height instead of centering
        // it vertically.
        this.parentTable.add(tblChild).expandY().top();
        // Creates the right cell, cell 1, through showRight_Def.
        this.showRight_OyakataDefault();
    }

    /**
     * Layout for the boss preparation stop: boss info, shell loading, shell stock, and a close
     * button whose panel reads bundle key finish_masuda.
     */
    private void initPreCanon()
    {
        // 左周りの準備
        this.initBossInfo();
        this.initBossTamaCharge();
        this.initTamaStock();
        this.initCancelPreBoss("finish_masuda");

        Table tblChild = new Table();
        getFace("tanuki-face.png");
        tblChild.add(imgTalk).pad(10).width(300).height(300).top();
        tblChild.row();
        tblChild.add(btnBossInfo).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnTamaCharge).pad(10).width(350);
        tblChild.row();
        // expandY on the last rows shares the spare height between them, which pushes the close
        // button down the column.
        tblChild.add(btnTamaStock).pad(10).width(350).expandY().top();
        tblChild.row();
        tblChild.add(btnCancel).pad(10).width(350).expandY().top();

        this.parentTable.add(tblChild).expandY().top();
        this.showRight_PreCanonDefault();
    }

    /**
     * Floor-transfer layout. It has an explanation button, a request button that leads to the cave
     * and floor choice, and a close button whose panel reads finish_yasuke.
     */
    private void initDirectMap()
    {
        this.initYasukeInfo();
        this.initYasukePlease();
        this.initCancelPreBoss("finish_yasuke");

        Table tblChild = new Table();

        getFace("yasuke-face.png");
        tblChild.add(imgTalk).pad(10).width(300).height(300).top();
        tblChild.row();
        tblChild.add(btnYasuke01).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnYasuke02).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnCancel).pad(10).width(350).expandY().top();

        this.parentTable.add(tblChild).expandY().top();
        this.showRight_initDirectMapDefault();
    }

    /**
     * Default transfer panel, with title yasuke_talk01_title over talk text yasuke_talk01. It is
     * also shown again when the player declines the price in GoLevel.
     */
    private void showRight_initDirectMapDefault()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("yasuke_talk01_title"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        // Alignment value 1 is libGDX Align.center; the same value centers the talk text below.
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("yasuke_talk01");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();
    }

    /**
     * Shown in place of the price prompt when the player's money is below finalCalcPay. Money and
     * position are left unchanged.
     */
    private void showRight_initDirectMapPleaseCannot()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("yasuke_talk02_title"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("yasuke_talk02");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();
    }

    /**
     * Cave choice menu. Its three buttons pass 0, 1 or 2 to SelectLevel, which decides which floor
     * list is offered.
     */
    private void showRight_initDirectMapMenu()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);
        tblRTop.setBackground(new NinePatchDrawable
                (this.skinatlas.createPatch("frame9patch")));

        Label lblItemTitle = new Label(this.myBundle.get("yasuke_talk03_title"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        Table tblMenu = new Table();
        TextButton btnbossroom = new TextButton(this.myBundle.get("yasuke_talk03_01"), AppContext.getInstance().skin);
        TextButton btnChukan = new TextButton(this.myBundle.get("yasuke_talk03_02"), AppContext.getInstance().skin);
        TextButton btnSitanow = new TextButton(this.myBundle.get("yasuke_talk03_03"), AppContext.getInstance().skin);

        // pad(25) on the buttons and padTop(80) between rows make large touch targets spaced well
        // apart.
        btnbossroom.pad(25);
        btnChukan.pad(25);
        btnSitanow.pad(25);

        tblMenu.add(btnbossroom).center().expandX().fillX().pad(10);
        tblMenu.row();
        tblMenu.add(btnChukan).center().expandX().fillX().pad(10).padTop(80);
        tblMenu.row();
        tblMenu.add(btnSitanow).center().expandX().fillX().pad(10).padTop(80);

        tblRTop.add(tblMenu).expand().fillX();

        // Cave index 0 here, and 1 and 2 below. The same number later becomes the first argument
        // of the GONEXTRANDOM command.
        btnbossroom.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                SelectLevel(0);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        btnChukan.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                SelectLevel(1);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        btnSitanow.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                SelectLevel(2);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

    }

    /**
     * Floor picker for cave doukutu. The cave index selects a list of two-digit floor strings, and
     * a drop-down shows them. The set button parses the chosen string and hands the cave and floor
     * to GoLevel.
     */
    private void SelectLevel(final int doukutu)
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);
        tblRTop.setBackground(new NinePatchDrawable
                (this.skinatlas.createPatch("frame9patch")));

        Label lblItemTitle = new Label(this.myBundle.get("yasuke_talk04_title"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        Table tblMenu = new Table();
        // Raw SelectBox whose items are Strings; they are cast back when read in the set button
        // handler.
        final SelectBox selLevel = new SelectBox<>(AppContext.getInstance().skin);

        Array<String> LstLevel = new Array<>();

        // The floor lists grow with the cave index. Case 0 offers 02 to 20 (17 floors), case 1
        // continues to 41, and case 2 continues to 62. In all three lists, floor 01 and the
        // multiples of 7 (07, 14, 21 and so on up to 56) are absent. Only 0, 1 and 2 are passed in
        // by the menu buttons.
        switch (doukutu)
        {
            case 0:
                LstLevel.add("02");
                LstLevel.add("03");
                LstLevel.add("04");
                LstLevel.add("05");
                LstLevel.add("06");
                LstLevel.add("08");
                LstLevel.add("09");
                LstLevel.add("10");
                LstLevel.add("11");
                LstLevel.add("12");
                LstLevel.add("13");
                LstLevel.add("15");
                LstLevel.add("16");
                LstLevel.add("17");
                LstLevel.add("18");
                LstLevel.add("19");
                LstLevel.add("20");
                break;
            case 1:
                LstLevel.add("02");
                LstLevel.add("03");
                LstLevel.add("04");
                LstLevel.add("05");
                LstLevel.add("06");
                LstLevel.add("08");
                LstLevel.add("09");
                LstLevel.add("10");
                LstLevel.add("11");
                LstLevel.add("12");
                LstLevel.add("13");
                LstLevel.add("15");
                LstLevel.add("16");
                LstLevel.add("17");
                LstLevel.add("18");
                LstLevel.add("19");

                LstLevel.add("20");
                LstLevel.add("22");
                LstLevel.add("23");
                LstLevel.add("24");
                LstLevel.add("25");
                LstLevel.add("26");
                LstLevel.add("27");
                LstLevel.add("29");
                LstLevel.add("30");

                LstLevel.add("31");
                LstLevel.add("32");
                LstLevel.add("33");
                LstLevel.add("34");
                LstLevel.add("36");
                LstLevel.add("37");
                LstLevel.add("38");
                LstLevel.add("39");

                LstLevel.add("40");
                LstLevel.add("41");
                break;
            case 2:

                LstLevel.add("02");
                LstLevel.add("03");
                LstLevel.add("04");
                LstLevel.add("05");
                LstLevel.add("06");
                LstLevel.add("08");
                LstLevel.add("09");
                LstLevel.add("10");
                LstLevel.add("11");
                LstLevel.add("12");
                LstLevel.add("13");
                LstLevel.add("15");
                LstLevel.add("16");
                LstLevel.add("17");
                LstLevel.add("18");
                LstLevel.add("19");

                LstLevel.add("20");
                LstLevel.add("22");
                LstLevel.add("23");
                LstLevel.add("24");
                LstLevel.add("25");
                LstLevel.add("26");
                LstLevel.add("27");
                LstLevel.add("29");
                LstLevel.add("30");

                LstLevel.add("31");
                LstLevel.add("32");
                LstLevel.add("33");
                LstLevel.add("34");
                LstLevel.add("36");
                LstLevel.add("37");
                LstLevel.add("38");
                LstLevel.add("39");

                LstLevel.add("40");
                LstLevel.add("41");
                LstLevel.add("43");
                LstLevel.add("44");
                LstLevel.add("45");
                LstLevel.add("46");
                LstLevel.add("47");
                LstLevel.add("48");
                LstLevel.add("50");

                LstLevel.add("51");
                LstLevel.add("52");
                LstLevel.add("53");
                LstLevel.add("54");
                LstLevel.add("55");
                LstLevel.add("57");
                LstLevel.add("58");
                LstLevel.add("59");

                LstLevel.add("60");
                LstLevel.add("61");
                LstLevel.add("62");
                break;
        }
        // SelectBox keeps a required selection, so setItems selects the first entry. Pressing set
        // without touching the box therefore picks the lowest floor shown.
        selLevel.setItems(LstLevel);
        // Limits the opened list to six visible rows; the rest are reached by scrolling.
        selLevel.setMaxListCount(6);
        tblMenu.add(selLevel).center().width(350).fillX().pad(10).padTop(10).padBottom(140);
        tblMenu.row();

        TextButton btnSet = new TextButton(this.myBundle.get("yasuke_talk04_set"), AppContext.getInstance().skin);
        btnSet.pad(25);

        tblMenu.add(btnSet).center().expandX().fillX().pad(10).padTop(40);
        tblMenu.row();

        tblRTop.add(tblMenu).expand().fillX();

        btnSet.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                // The selected index is mapped back to its string and parsed. Integer.valueOf
                // reads the leading zero as an ordinary decimal digit, so "08" yields 8.
                int selIdx = selLevel.getSelectedIndex();
                String strLv = (String) selLevel.getItems().get(selIdx);
                int iLv= Integer.valueOf(strLv);
                GoLevel(doukutu, iLv);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Transfer price: 650 per floor, raised to at least 10000, then divided by iDisc using integer
     * division. Floor 8 gives 5200, which is raised to 10000; floor 20 gives 13000; with iDisc 2
     * those become 5000 and 6500. The minimum applies to floors up to 15, because floor 16 is the
     * first where 650 times the floor (10400) exceeds 10000. iDisc must not be zero.
     */
    private int GetCalcPaly(int iDisc,int floor)
    {
        int pay=650*floor;
        if (pay<=10000)
        {
            pay = 10000;
        }
        pay /= iDisc;
        return pay;
    }

    /**
     * Fills the confirmation template: {0} becomes the floor and {1} the price, for example floor
     * 22 and price 14300. String.replace fills every occurrence of each placeholder.
     */
    private String getYasukePlace(int pay,int floor)
    {
        String BuyTalk = this.myBundle.get("yasuke_talk05_check");
        String opt=String.valueOf(pay);
        BuyTalk = BuyTalk.replace("{0}", String.valueOf(floor));
        BuyTalk = BuyTalk.replace("{1}", opt);
        return BuyTalk;
    }

    /**
     * The price the confirm button charges. It is a field because the ad callback lowers it after
     * the panel is built, and the confirm handler reads it at press time. Each GoLevel call resets
     * it to the full price.
     */
    private int finalCalcPay=0;
    /**
     * Price confirmation for one cave and floor. It shows current money, the filled template, yes
     * and no buttons, and an ad button that can halve the price while this panel is open.
     */
    private void GoLevel(final int doukutu,final int floor)
    {
        finalCalcPay=GetCalcPaly(1,floor);
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        // [#ffff00] is libGDX color markup. It tints the amount yellow when the font has markup
        // enabled; otherwise it appears as literal text.
        String strMoney = this.myBundle.get("nowmoney")+" : [#ffff00]" +
                GameSession.getInstance().progress.commonSaveData.getiMoney();

        Label lblItemTitle = new Label(strMoney, AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);
        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = getYasukePlace(finalCalcPay, floor);
        // Final so the ad callback can rewrite the text in place without rebuilding the panel.
        final Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        final Table tblMenu = new Table();
        TextButton btnyes = new TextButton(this.myBundle.get("btn_yes_wide"), AppContext.getInstance().skin);
        btnyes.pad(15);

        TextButton btncancel = new TextButton(this.myBundle.get("btn_no_wide"), AppContext.getInstance().skin);
        btncancel.pad(15);

        tblMenu.add(btnyes).center().expandX().fillX().pad(10);
        tblMenu.add(btncancel).center().expandX().fillX().pad(10);
        tblRTop.add(tblMenu).expand().fill().padTop(32);

        final TextButton btnYasukt01 = new TextButton(this.myBundle.get("yasuke_ad01"), AppContext.getInstance().skin);
        tblRTop.row();
        tblRTop.add(btnYasukt01).expand().fill().padTop(10);

        // 広告の結果が-1以外なら料金を割り引く
        btnYasukt01.addListener(new ClickListener()
        {
            // Uses clicked rather than touchDown, so the ad request starts only after a full press
            // and release over the button.
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);

                AppContext.getInstance().adRequester.requestAd(true, 3, new AdParamListener() {
                    @Override
                    public void AdParam(String[] values)
                    {
                        // The price is recomputed from floor with iDisc 2 rather than halved from
                        // the current price, so repeated results other than -1 leave it unchanged
                        // instead of halving it again. For example, floor 30 costs 19500, drops to
                        // 9750, and stays at 9750. Values that are not numbers throw inside the
                        // loop and are skipped by the empty catch.
                        for (String tmp : values)
                        {
                            try
                            {
                                int itmp=Integer.valueOf(tmp);
                                if (itmp != -1)
                                {
                                    // 割引率の変更
                                    finalCalcPay=GetCalcPaly(2,floor);
                                    String BuyTalk = getYasukePlace(finalCalcPay, floor);
                                    lblTalk.setText(BuyTalk);
                                    // The follow-up request reuses this same listener. Its results
                                    // pass through the same loop and can only repeat the halved
                                    // price.
                                    AppContext.getInstance().adRequester.requestAd(true, 4, this);
                                }
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                });
            }
        });

        // Money is checked at press time against finalCalcPay, which may have been halved since
        // the panel opened. On success the price is subtracted and a command such as
        // "GONEXTRANDOM:1,22;" (cave, floor) is sent through AppContext. Otherwise the shortage
        // panel replaces this one.
        btnyes.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                ScenarioManager progress = GameSession.getInstance().progress;
                if (progress.commonSaveData.getiMoney() >= finalCalcPay)
                {
                    progress.commonSaveData.setiMoney(
                            (progress.commonSaveData.getiMoney() - finalCalcPay));
                    String msg="GONEXTRANDOM:"+String.valueOf(doukutu)+","+
                            String.valueOf(floor)+";";
                    AppContext.getInstance().sendCommand(msg);
                }
                else
                {
                    showRight_initDirectMapPleaseCannot();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Declining returns to the default transfer talk, and nothing is charged.
        btncancel.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_initDirectMapDefault();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        return;
    }

    /**
     * Info layout with four talk buttons and a close panel that reads finish_sankichi. The four
     * factory calls must run before the table is built, because they assign btnLeft01 to
     * btnLeft04.
     */
    private void initSankichi()
    {
        this.SankichiInfoDef();
        this.SankichiInfo01();
        this.SankichiInfo02();
        this.SankichiInfo03();
        this.initCancelPreBoss("finish_sankichi");

        Table tblChild = new Table();
        getFace("tuyoki-face.png");
        tblChild.add(imgTalk).pad(10).width(300).height(300).top();
        tblChild.row();
        tblChild.add(btnLeft01).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnLeft02).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnLeft03).pad(10).width(350).expandY().top();
        tblChild.row();
        tblChild.add(btnLeft04).pad(10).width(350).expandY().top();
        tblChild.row();
        tblChild.add(btnCancel).pad(10).width(350).expandY().top();

        this.parentTable.add(tblChild).expandY().top();
        this.SankichiInfo_Default();
    }

    /**
     * Default Sankichi panel: the name title over sankichi_talk01. btnLeft01 shows it again.
     */
    private void SankichiInfo_Default()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("name_sankichi"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("sankichi_talk01");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();
    }

    /**
     * Builds a menu of talk topics. lstTitles holds button texts that are already translated,
     * while infoTalkBaseId is a key prefix. Button n, counting from 1, opens caption key base+n
     * and body key base+n+"info". With base "sankichi_talk02_0", the second button opens
     * sankichi_talk02_02 and sankichi_talk02_02info.
     */
    private void CommonInfo_TalkMenu(String Title,Array<String> lstTitles
            ,final String infoTalkBaseId)
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get(Title), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        Table tblMenu = new Table();

        int titleCount=1;
        for (String tmp : lstTitles)
        {
            TextButton btnTmp = new TextButton(tmp, AppContext.getInstance().skin);
            btnTmp.pad(18);

            tblMenu.add(btnTmp).center().expandX().fillX().pad(4).padTop(18);
            tblMenu.row();

            // Copied into a final local so each handler keeps its own position; titleCount keeps
            // changing as the loop runs.
            final int idx=titleCount;

            btnTmp.addListener(new ClickListener()
            {
                public boolean touchDown(InputEvent event, float x,
                                         float y, int pointer, int button)
                {
                    SoundPlayer.getInstance().playSound(0);

                    // Keys are formed by plain concatenation. A tenth entry under base "x_0" would
                    // look up "x_010", so longer lists need bundle keys that follow that pattern.
                    String CallClickLbl=infoTalkBaseId+String.valueOf(idx);
                    String ShowInfoLbl=infoTalkBaseId+String.valueOf(idx)+"info";

                    SankichiInfo_Talk(CallClickLbl,ShowInfoLbl);
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            titleCount++;
        }
        tblRTop.add(tblMenu).expand().fillX();
    }

    /**
     * Shows one talk topic. Caption and body are both bundle keys and are looked up here. The
     * Sankichi and Kiyowa menus share this method.
     */
    private void SankichiInfo_Talk(String caption, String Infotalk)
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get(caption), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = this.myBundle.get(Infotalk);
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();
    }

    /**
     * Paged picture talk. lstTalkId and lstImgPath hold bundle keys at matching positions, and the
     * image key's text is an internal file path. Page showImgId shows that picture scaled to 700
     * wide with its text below. Every page before the last also gets a btn_iknow button that calls
     * this method again with the next index.
     */
    private void CommonInfo_imgTalkList(final Array<String> lstTalkId, final Array<String> lstImgPath, final int showImgId)
    {
        showRight_blank();

        String atext= this.myBundle.get(lstTalkId.get(showImgId));
        String imgName=this.myBundle.get(lstImgPath.get(showImgId));

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        // The previous page's texture is released before the new one loads, so at most one picture
        // texture is held at a time. Failures while disposing are ignored.
        try
        {
            if (txtImage != null)
            {
                txtImage.dispose();
            }
        }
        catch (Exception e)
        {

        }

        txtImage = new Texture(Gdx.files.internal(imgName));
        Image img = new Image();
        img.setDrawable(new TextureRegionDrawable(
                new TextureRegion(txtImage)));
        // The height keeps the picture's aspect ratio at a width of 700. A 1400 by 800 image gives
        // a ratio of 0.5 and a height of 400.
        float w = 700;
        float dar = w / txtImage.getWidth();
        float h = (float) txtImage.getHeight() * dar;
        tblRTop.add(img).center().width(700).height(h);
        tblRTop.row();

        Label lblTalk = new Label(atext, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        // The last index gets no continue button, so the sequence stops there and the player moves
        // on with a left-column button.
        if (lstTalkId.size-1==showImgId)
        {
            // 表示最後
        }
        else
        {
            // 表示途中
            TextButton btntmp = new TextButton(myBundle.get("btn_iknow"),
                    AppContext.getInstance().skin);
            btntmp.pad(4);
            tblRTop.add(btntmp).center().fill().expand();
            tblRTop.row();

            btntmp.addListener(new ClickListener()
            {
                public boolean touchDown(InputEvent event, float x,
                                         float y, int pointer, int button)
                {
                    SoundPlayer.getInstance().playSound(0);
                    // Calling the method again rebuilds the whole right panel for the next index.
                    // lstImgPath must have at least as many entries as lstTalkId.
                    int tmpid=showImgId+1;
                    CommonInfo_imgTalkList(lstTalkId,lstImgPath,tmpid);
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }
    }

    /**
     * In the Sankichi layout, btnLeft01 returns to the default talk panel.
     */
    private void SankichiInfoDef()
    {
        btnLeft01 = new TextButton(this.myBundle.get("sankichi_talk01_title"), AppContext.getInstance().skin);
        btnLeft01.pad(5);
        btnLeft01.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                SankichiInfo_Default();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * btnLeft02 builds its topic list from the bundle on each press and opens CommonInfo_TalkMenu
     * with prefix sankichi_talk02_0. Its four buttons open sankichi_talk02_01 to _04 and their
     * info keys.
     */
    private void SankichiInfo01()
    {
        btnLeft02 = new TextButton(this.myBundle.get("sankichi_talk02_title"), AppContext.getInstance().skin);
        btnLeft02.pad(5);
        btnLeft02.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                Array<String> ListInfoKeys=new Array<>();
                ListInfoKeys.add(myBundle.get("sankichi_talk02_01"));
                ListInfoKeys.add(myBundle.get("sankichi_talk02_02"));
                ListInfoKeys.add(myBundle.get("sankichi_talk02_03"));
                ListInfoKeys.add(myBundle.get("sankichi_talk02_04"));

                CommonInfo_TalkMenu("sankichi_talk02_title",ListInfoKeys,"sankichi_talk02_0");
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * btnLeft03 opens a four-page picture talk. The entries are keys, which are resolved inside
     * CommonInfo_imgTalkList. The fourth page reuses the third file key.
     */
    private void SankichiInfo02()
    {
        btnLeft03 = new TextButton(this.myBundle.get("sankichi_talk03_title"), AppContext.getInstance().skin);
        btnLeft03.pad(5);
        btnLeft03.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                Array<String> lstShowId=new Array<>();
                Array<String> lstShowImg=new Array<>();

                lstShowId.add("sankichi_talk03_01");
                lstShowId.add("sankichi_talk03_02");
                lstShowId.add("sankichi_talk03_03");
                lstShowId.add("sankichi_talk03_04");

                lstShowImg.add("sankichi_talk03_file01");
                lstShowImg.add("sankichi_talk03_file02");
                lstShowImg.add("sankichi_talk03_file03");
                lstShowImg.add("sankichi_talk03_file03");
                CommonInfo_imgTalkList(lstShowId,lstShowImg,0);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * btnLeft04 opens a six-topic menu with prefix sankichi_talk04_0, covering keys
     * sankichi_talk04_01 to _06 and their info keys.
     */
    private void SankichiInfo03()
    {
        btnLeft04 = new TextButton(this.myBundle.get("sankichi_talk04_title"), AppContext.getInstance().skin);
        btnLeft04.pad(5);
        btnLeft04.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                Array<String> ListInfoKeys=new Array<>();
                ListInfoKeys.add(myBundle.get("sankichi_talk04_01"));
                ListInfoKeys.add(myBundle.get("sankichi_talk04_02"));
                ListInfoKeys.add(myBundle.get("sankichi_talk04_03"));
                ListInfoKeys.add(myBundle.get("sankichi_talk04_04"));
                ListInfoKeys.add(myBundle.get("sankichi_talk04_05"));
                ListInfoKeys.add(myBundle.get("sankichi_talk04_06"));

                CommonInfo_TalkMenu("sankichi_talk04_title",ListInfoKeys,"sankichi_talk04_0");
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Shell exchange layout: a talk button, a trade menu button, and a close panel that reads
     * finish_shelltrade. Padding is 5 rather than 10 between rows.
     */
    private void initShellTrade()
    {
        this.ShellTrade_InfoDef();
        this.ShellTrade_Do01();
        this.initCancelPreBoss("finish_shelltrade");

        Table tblChild = new Table();
        getFace("player-talk01.png");
        tblChild.add(imgTalk).pad(10).width(300).height(300).top();
        tblChild.row();
        tblChild.add(btnLeft01).pad(5).width(350);
        tblChild.row();
        tblChild.add(btnLeft02).pad(5).width(350);
        tblChild.row();
        tblChild.add(btnLeft03).pad(5).width(350).expandY().top();
        tblChild.row();
        tblChild.add(btnLeft04).pad(5).width(350).expandY().top();
        tblChild.row();
        tblChild.add(btnCancel).pad(5).width(350).expandY().top();

        this.parentTable.add(tblChild).expandY().top();
        this.ShellTrade_Default();
    }

    /**
     * Default exchange panel. It is also where the trade prompt's no button returns.
     */
    private void ShellTrade_Default()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("shelltrade_01_01"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("shelltrade_01_02");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();
    }

    /**
     * In the exchange layout, btnLeft01 shows the default panel again.
     */
    private void ShellTrade_InfoDef()
    {
        btnLeft01 = new TextButton(this.myBundle.get("shelltrade_01"), AppContext.getInstance().skin);
        btnLeft01.pad(5);
        btnLeft01.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                ShellTrade_Default();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * btnLeft02 opens the three-trade menu. The labels come from shelltrade_02_01 to _03, the same
     * keys ShellTrade_OK uses for its result text.
     */
    private void ShellTrade_Do01()
    {
        btnLeft02 = new TextButton(this.myBundle.get("shelltrade_02"), AppContext.getInstance().skin);
        btnLeft02.pad(5);
        btnLeft02.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                Array<String> ListInfoKeys=new Array<>();
                ListInfoKeys.add(myBundle.get("shelltrade_02_01"));
                ListInfoKeys.add(myBundle.get("shelltrade_02_02"));
                ListInfoKeys.add(myBundle.get("shelltrade_02_03"));

                CommonShellTrade_Menu("shelltrade_02_title",ListInfoKeys,"shelltrade_02_0");
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Works like CommonInfo_TalkMenu, except that a button's 1-based position picks a fixed trade
     * rather than a talk key.
     */
    private void CommonShellTrade_Menu(String Title,Array<String> lstTitles
            ,final String infoTalkBaseId)
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get(Title), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        Table tblMenu = new Table();

        int titleCount=1;
        for (String tmp : lstTitles)
        {
            TextButton btnTmp = new TextButton(tmp, AppContext.getInstance().skin);
            btnTmp.pad(18);

            tblMenu.add(btnTmp).center().expandX().fillX().pad(4).padTop(18);
            tblMenu.row();

            final int idx=titleCount;

            btnTmp.addListener(new ClickListener()
            {
                public boolean touchDown(InputEvent event, float x,
                                         float y, int pointer, int button)
                {
                    SoundPlayer.getInstance().playSound(0);
                    // Trade table. Button 1 costs 5 iTama01 and yields index 0. Button 2 costs 5
                    // iTama01 and 5 iTama02 and yields index 1. Button 3 costs 10, 5, 5 and 5 of
                    // iTama01 to iTama04 and yields index 2.
                    switch (idx)
                    {
                        case 1:
                            CommonShellTrade_DoTrade("shelltrade_02",0,5,0,0,0);
                            break;
                        case 2:
                            CommonShellTrade_DoTrade("shelltrade_03",1,5,5,0,0);
                            break;
                        case 3:
                            CommonShellTrade_DoTrade("shelltrade_04",2,10,5,5,5);
                            break;
                    }

                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            titleCount++;
        }
        tblRTop.add(tblMenu).expand().fillX();
    }

    /**
     * Trade prompt. t1 to t4 are the amounts taken from iTama01 to iTama04, and NewTamaIdx says
     * which count gains one. The texts come from titleId+"_01_info" and titleId+"_trade_temp", for
     * example shelltrade_03_01_info.
     */
    private void CommonShellTrade_DoTrade(final String titleId,final int NewTamaIdx
            ,final int t1,final int t2,final int t3,final int t4)
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        String BuyTalk = this.myBundle.get(titleId + "_01_info");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        lblTalk.setWrap(true);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        String OkTalk = this.myBundle.get(titleId + "_trade_temp");
        // A placeholder is filled only when its amount is above zero, so a template for a trade
        // with a zero amount should leave that placeholder out. With 5, 5, 0, 0 only {0} and {1}
        // are replaced.
        if (t1>0)
        {
            OkTalk=OkTalk.replace("{0}",String.valueOf(t1));
        }
        if (t2>0)
        {
            OkTalk=OkTalk.replace("{1}",String.valueOf(t2));
        }
        if (t3>0)
        {
            OkTalk=OkTalk.replace("{2}",String.valueOf(t3));
        }
        if (t4>0)
        {
            OkTalk=OkTalk.replace("{3}",String.valueOf(t4));
        }

        Label lbl = new Label(OkTalk, AppContext.getInstance().skin);
        lbl.setStyle(ltitlestyle);
        lbl.setAlignment(1);

        tblRTop.add(lbl).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();
        tblRTop.row();

        final Table tblMenu = new Table();
        TextButton btnyes = new TextButton(this.myBundle.get("btn_yes_wide"), AppContext.getInstance().skin);
        btnyes.pad(15);

        TextButton btncancel = new TextButton(this.myBundle.get("btn_no_wide"), AppContext.getInstance().skin);
        btncancel.pad(15);

        tblMenu.add(btnyes).center().expandX().fillX().pad(10);
        tblMenu.add(btncancel).center().expandX().fillX().pad(10);
        tblRTop.add(tblMenu).expand().fill().padTop(32);

        // A plain InputListener, so the trade runs on press. Its default touchDown returns false,
        // so this listener gets no drag or up events for the touch.
        btnyes.addListener(new InputListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {

                // All four counts are tested before any is subtracted, so a failed check changes
                // nothing. For example, with iTama01 at 12 and the others at 3, trade 3 (10, 5, 5,
                // 5) fails, while trade 1 (5) succeeds and leaves iTama01 at 7.
                SaveCommonData comData = GameSession.getInstance().progress.commonSaveData;
                // 足りてるか再度チェック
                if (comData.iTama01>=t1
                && comData.iTama02>=t2
                && comData.iTama03>=t3
                && comData.iTama04>=t4)
                {
                    SoundPlayer.getInstance().playSound(3);
                    // トレード実行
                    comData.iTama01-=t1;
                    comData.iTama02-=t2;
                    comData.iTama03-=t3;
                    comData.iTama04-=t4;

                    // Index 0 adds to iTama05, 1 adds to iTama07 and 2 adds to iTama08; trades do
                    // not touch iTama06.
                    switch (NewTamaIdx)
                    {
                        case 0:
                            comData.iTama05+=1;
                            break;
                        case 1:
                            comData.iTama07+=1;
                            break;
                        case 2:
                            comData.iTama08+=1;
                            break;
                    }
                    // The success panel replaces the prompt, so the trade must be chosen again
                    // from the menu to repeat it.
                    ShellTrade_OK(NewTamaIdx);
                }
                else
                {
                    SoundPlayer.getInstance().playSound(0);
                    ShellTrade_NG();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        btncancel.addListener(new InputListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                ShellTrade_Default();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Success text: the trade's menu label joined with shelltrade_ok. newShellIdx 0 selects
     * shelltrade_02_01 and 2 selects shelltrade_02_03, matching button numbers 1 to 3.
     */
    private void ShellTrade_OK(int newShellIdx)
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("shelltrade_02"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("shelltrade_02_0"+(newShellIdx+1))
                +this.myBundle.get("shelltrade_ok");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();
    }

    /**
     * Shown when a count is below the trade's amount; the counts stay as they were.
     */
    private void ShellTrade_NG()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("shelltrade_02"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("shelltrade_ng");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();
    }

    /**
     * Info layout for kiyowa. It follows initSankichi but has two picture talks and a close panel
     * that reads finish_kiyowa.
     */
    private void initKiyowa()
    {
        this.KiyowaInfoDef();
        this.KiyowaInfo01();
        this.KiyowaInfo02();
        this.KiyowaInfo03();
        this.initCancelPreBoss("finish_kiyowa");

        Table tblChild = new Table();
        getFace("kiyowa-face.png");
        tblChild.add(imgTalk).pad(10).width(300).height(300).top();
        tblChild.row();
        tblChild.add(btnLeft01).pad(5).width(350);
        tblChild.row();
        tblChild.add(btnLeft02).pad(5).width(350);
        tblChild.row();
        tblChild.add(btnLeft03).pad(5).width(350).expandY().top();
        tblChild.row();
        tblChild.add(btnLeft04).pad(5).width(350).expandY().top();
        tblChild.row();
        tblChild.add(btnCancel).pad(5).width(350).expandY().top();

        this.parentTable.add(tblChild).expandY().top();
        this.KiyowaInfo_Default();
    }

    /**
     * Default kiyowa panel, shown at the start and by btnLeft01.
     */
    private void KiyowaInfo_Default()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("name_kiyowa"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("kiyowa_talk01");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();
    }

    /**
     * In the kiyowa layout, btnLeft01 shows the default panel again.
     */
    private void KiyowaInfoDef()
    {
        btnLeft01 = new TextButton(this.myBundle.get("kiyowa_talk01_title"), AppContext.getInstance().skin);
        btnLeft01.pad(5);
        btnLeft01.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                KiyowaInfo_Default();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Six-topic menu with key prefix kiyowa_talk02_0, so its buttons open kiyowa_talk02_01 to _06
     * and their info keys.
     */
    private void KiyowaInfo01()
    {
        btnLeft02 = new TextButton(this.myBundle.get("kiyowa_talk02_title"), AppContext.getInstance().skin);
        btnLeft02.pad(5);
        btnLeft02.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                Array<String> ListInfoKeys=new Array<>();
                ListInfoKeys.add(myBundle.get("kiyowa_talk02_01"));
                ListInfoKeys.add(myBundle.get("kiyowa_talk02_02"));
                ListInfoKeys.add(myBundle.get("kiyowa_talk02_03"));
                ListInfoKeys.add(myBundle.get("kiyowa_talk02_04"));
                ListInfoKeys.add(myBundle.get("kiyowa_talk02_05"));
                ListInfoKeys.add(myBundle.get("kiyowa_talk02_06"));

                CommonInfo_TalkMenu("kiyowa_talk02_title",ListInfoKeys,"kiyowa_talk02_0");
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Four-page picture talk whose text keys and file keys line up one to one.
     */
    private void KiyowaInfo02()
    {
        btnLeft03 = new TextButton(this.myBundle.get("kiyowa_talk03_title"), AppContext.getInstance().skin);
        btnLeft03.pad(5);
        btnLeft03.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                Array<String> lstShowId=new Array<>();
                Array<String> lstShowImg=new Array<>();

                lstShowId.add("kiyowa_talk03_01");
                lstShowId.add("kiyowa_talk03_02");
                lstShowId.add("kiyowa_talk03_03");
                lstShowId.add("kiyowa_talk03_04");

                lstShowImg.add("kiyowa_talk03_file01");
                lstShowImg.add("kiyowa_talk03_file02");
                lstShowImg.add("kiyowa_talk03_file03");
                lstShowImg.add("kiyowa_talk03_file04");
                CommonInfo_imgTalkList(lstShowId,lstShowImg,0);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Three-page picture talk; its last page, index 2, shows no continue button.
     */
    private void KiyowaInfo03()
    {
        btnLeft04 = new TextButton(this.myBundle.get("kiyowa_talk04_title"), AppContext.getInstance().skin);
        btnLeft04.pad(5);
        btnLeft04.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                Array<String> lstShowId=new Array<>();
                Array<String> lstShowImg=new Array<>();

                lstShowId.add("kiyowa_talk04_01");
                lstShowId.add("kiyowa_talk04_02");
                lstShowId.add("kiyowa_talk04_03");

                lstShowImg.add("kiyowa_talk04_file01");
                lstShowImg.add("kiyowa_talk04_file02");
                lstShowImg.add("kiyowa_talk04_file03");
                CommonInfo_imgTalkList(lstShowId,lstShowImg,0);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * btnYasuke01 shows the default transfer talk again.
     */
    private void initYasukeInfo()
    {
        btnYasuke01 = new TextButton(this.myBundle.get("yasuke_talk01_title"), AppContext.getInstance().skin);
        btnYasuke01.pad(5);
        btnYasuke01.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_initDirectMapDefault();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }
    /**
     * btnYasuke02 opens the cave choice menu, which leads on to SelectLevel and GoLevel.
     */
    private void initYasukePlease()
    {
        btnYasuke02 = new TextButton(this.myBundle.get("yasuke_talk02_title"), AppContext.getInstance().skin);
        btnYasuke02.pad(5);
        btnYasuke02.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showRight_initDirectMapMenu();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Storage layout: collect stored items, starter weapon, shell stock, the album button, and a
     * close panel. UIAlbum is created here with parentTable, and AlbumButtonDef must run before
     * album.btnLeft01 is added to the column.
     */
    private void initSouko()
    {
        this.initSoukoButton();
        this.initSyokiSoubiButton();
        this.initTamaStock();
        this.initCancelSouko();

        Table tblChild = new Table();
        getFace("oyakata-face.png");
        tblChild.add(imgTalk).pad(10).width(300).height(300).top();
        tblChild.row();
        tblChild.add(btnUketoru).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnSyokisoubi).pad(10).width(350);
        tblChild.row();
        tblChild.add(btnTamaStock).pad(10).width(350).expandY().top();

        album = new UIAlbum(this.parentTable, this.skinatlas);
        album.AlbumButtonDef();

        tblChild.row();
        tblChild.add(album.btnLeft01).pad(10).width(350).expandY().top();
        tblChild.row();
        tblChild.add(btnCancel).pad(10).width(350).expandY().top();

        this.parentTable.add(tblChild).expandY().top();
        this.showRight_SoukoDefault();
    }

    /**
     * Empties the right panel but keeps cell 1, so showRight_Def can reuse the cell. When only the
     * left column exists (one cell), there is nothing to clear and the method does nothing.
     */
    private void showRight_blank()
    {
        if (this.parentTable.getCells().size == 2)
        {
            this.parentTable.getCells().get(1).clearActor();
        }
    }

    /**
     * Puts tlb into cell 1. Right after a builder there is one cell, so an empty cell is added
     * first; later calls find two cells and just replace the actor. If parentTable had no cells,
     * the added cell would become cell 0, get(1) would throw, and the panel would not appear.
     */
    private void showRight_Def(Table tlb)
    {
        try
        {
            if (this.parentTable.getCells().size != 2)
            {
                this.parentTable.add();
            }
            parentTable.getCells().get(1).setActor(tlb).top().expand().fill();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Default oyakata panel: the name title over oyakata_shaft_talk01, shown when the layout
     * starts.
     */
    private void showRight_OyakataDefault()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("name_oyakata"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("oyakata_shaft_talk01");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
    }

    /**
     * Default preparation panel: name_masuda over masuda_talk_def.
     */
    private void showRight_PreCanonDefault()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("name_masuda"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("masuda_talk_def");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
    }

    /**
     * Default storage panel. It shares the name_oyakata title with the main layout but shows
     * oyakata_souko_info.
     */
    private void showRight_SoukoDefault()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("name_oyakata"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("oyakata_souko_info");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
    }

    /**
     * Buy prompt with a title, talk text and a button that opens the paged buy list.
     * padBottom(100) keeps the button away from the bottom edge.
     */
    private void showRight_Buy()
    {
        showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(myBundle.get("oyakata_shaft_buy"),
                AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10);
        tblRTop.row();

        String BuyTalk = myBundle.get("oyakata_shaft_buy_talk01");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        TextButton btnYes = new TextButton(myBundle.get("oyakata_shaft_buy_yes"),
                AppContext.getInstance().skin);
        btnYes.pad(5);
        btnYes.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showBuy();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        tblRTop.add(btnYes).center().fillX().expandX().padBottom(100);
    }

    /**
     * Replaces the right panel with a new buy list built on commonSaveData.lstBuyItems. The table
     * is installed in cell 1 before the list fills it.
     */
    private void showBuy()
    {
        showRight_blank();
        Table tblForItemList = new Table();
        showRight_Def(tblForItemList);

        itemBuyMenu = new ItemBuyListMenu(tblForItemList);
        itemBuyMenu.initItemListMenu();
    }

    /**
     * Sell prompt whose button leads to showSale.
     */
    private void showRight_Sale()
    {
        showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("oyakata_shaft_sale"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("oyakata_shaft_sale_talk01");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        TextButton btnYes = new TextButton(this.myBundle.get("oyakata_shaft_sale_yes"), AppContext.getInstance().skin);
        btnYes.pad(5);
        btnYes.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showSale();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        tblRTop.add(btnYes).center().fillX().expandX().padBottom(100);
    }

    /**
     * Does the work of showRight_Def inline so the list table can receive the frame9patch
     * background first. Any exception while building is swallowed, and the right panel may then
     * stay empty.
     */
    private void showSale()
    {
        try
        {
            this.showRight_blank();
            Table tblForItemList = new Table();
            tblForItemList.setBackground(new NinePatchDrawable
                    (this.skinatlas.createPatch("frame9patch")));

            if (this.parentTable.getCells().size != 2)
            {
                this.parentTable.add();
            }
            parentTable.getCells().get(1).setActor(tblForItemList).top().expand().fill();
            this.itemSaleMenu = new ItemListMenu(tblForItemList);
            this.itemSaleMenu.initItemListMenu();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Deposit prompt. Its button opens a modal dialog instead of changing the right panel.
     */
    private void showRight_Azukeru()
    {
        showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("oyakata_shaft_souko"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("oyakata_shaft_souko_talk01");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        TextButton btnYes = new TextButton(this.myBundle.get("oyakata_shaft_souko_yes"), AppContext.getInstance().skin);
        btnYes.pad(5);
        btnYes.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showAzukeruDialog();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        tblRTop.add(btnYes).center().fillX().expandX().padBottom(100);
    }

    /**
     * Deposit dialog: AzukeruDialogUI moves items between the carried list and lstTmpAzukeru.
     * Pressing close plays sound 0, calls setCloseUIRun (empty here, because moves are applied as
     * they happen) and removes the dialog.
     */
    private void showAzukeruDialog()
    {
        final AzukeruDialogUI cDlgUI = new AzukeruDialogUI(-1);
        Dialog dlg = new Dialog("", AppContext.getInstance().skin, "dialog") {
            protected void result (Object object)
            {
                SoundPlayer.getInstance().playSound(0);
                cDlgUI.setCloseUIRun();
                this.remove();
            }
        };

        // Sets a minimum size of 1200 by 700 through the background drawable, giving room to the
        // custom UI added with addActor.
        dlg.getBackground().setMinWidth(1200);
        dlg.getBackground().setMinHeight(700);
        cDlgUI.setStyle(
                this.ltitlestyle,
                this.lstyle2,
                this.lstyle3
        );
        cDlgUI.initCustomUI();
        // addActor attaches the UI to the dialog itself rather than to its content table, so the
        // dialog's own layout does not place it.
        dlg.addActor(cDlgUI.CustomUI());
        dlg.button(this.myBundle.get("btn_close"), true);

        dlg.show(AppContext.getInstance().stage);
    }

    /**
     * Storage prompt. Its yes button opens SoukoDialogUI inside a dialog.
     */
    private void showRight_Souko()
    {
        this.showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("oyakata_souko_title"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("oyakata_souko_talk");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        TextButton btnYes = new TextButton(this.myBundle.get("btn_yes_wide"), AppContext.getInstance().skin);
        btnYes.pad(5);
        btnYes.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                showSoukoDialog();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        tblRTop.add(btnYes).center().fillX().expandX().padBottom(100);
    }

    /**
     * Wraps SoukoDialogUI in the same dialog frame, size and close button as showAzukeruDialog.
     */
    private void showSoukoDialog()
    {
        final SoukoDialogUI cDlgUI = new SoukoDialogUI(-1);
        Dialog dlg = new Dialog("", AppContext.getInstance().skin, "dialog")
        {
            protected void result (Object object)
            {
                SoundPlayer.getInstance().playSound(0);
                cDlgUI.setCloseUIRun();
                this.remove();
            }
        };

        dlg.getBackground().setMinWidth(1200);
        dlg.getBackground().setMinHeight(700);
        cDlgUI.setStyle
                (
                this.ltitlestyle,
                this.lstyle2,
                this.lstyle3
                );
        cDlgUI.initCustomUI();
        dlg.addActor(cDlgUI.CustomUI());
        dlg.button(this.myBundle.get("btn_close"), true);

        dlg.show(AppContext.getInstance().stage);
    }

    /**
     * Right panel filled by UIShellCount using the title and talk styles.
     */
    private void showRight_TamaStock()
    {
        showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        UIShellCount ctrl = new UIShellCount();
        ctrl.showRight_TamaStock(tblRTop, this.ltitlestyle, this.lStyleTalk03);
    }

    /**
     * Boss description chosen by saveData.iStage. Stages 1 to 3 map to masuda_bossinfo01 to 03;
     * any other stage leaves the talk label empty.
     */
    private void showRight_BossInfo()
    {
        showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        SaveData savedata = GameSession.getInstance().progress.saveData;

        Label lblItemTitle = new Label(this.myBundle.get("masuda_bossinfo_title"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10)
                .colspan(2);
        tblRTop.row();

        String strBoss = "";
        switch (savedata.iStage)
        {
            case 1:
                strBoss = this.myBundle.get("masuda_bossinfo01");
                break;
            case 2:
                strBoss = this.myBundle.get("masuda_bossinfo02");
                break;
            case 3:
                strBoss = this.myBundle.get("masuda_bossinfo03");
                break;
        }

        Label lblTalk = new Label(strBoss, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();
    }

    /**
     * Shell loading. The confirm button calls ItemdataMasterSet.setPlayerHaveTama and then changes
     * the prompt to masuda_houdan_set_after. The button stays active, so each further press calls
     * it again.
     */
    private void showRight_TamaCharge()
    {
        showRight_blank();

        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("masuda_houdan_set"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("masuda_houdan_set_ask");
        final Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        TextButton btnYes = new TextButton(this.myBundle.get("masuda_houdan_set_yes")
                , AppContext.getInstance().skin);
        btnYes.pad(5);
        btnYes.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                ItemdataMasterSet.setPlayerHaveTama();
                lblTalk.setText(
                        myBundle.get("masuda_houdan_set_after"));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        tblRTop.add(btnYes).center().fillX().expandX().padBottom(100);
    }

    /**
     * Starter weapon, with three outcomes decided as soon as the panel opens. If
     * ItemdataMasterSet.isHasWeapon is true, the text is oyakata_get_weapon01. Otherwise, 20 or
     * more carried items gives text 02. In the remaining case, item 400 is created, appended to
     * the carried list, and text 03 is shown.
     */
    private void showRight_Syokisoubi()
    {
        showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        SaveData savedata = GameSession.getInstance().progress.saveData;

        Label lblItemTitle = new Label(this.myBundle.get("oyakata_get_weapon"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
        tblRTop.row();

        String talk = "";
        if (ItemdataMasterSet.isHasWeapon(savedata))
        {
            talk = this.myBundle.get("oyakata_get_weapon01");
        }
        else
        {
            // 20 is the carried-item limit, also checked by the deposit dialog and the buy list.
            if (savedata.getLstHasItem().size >= 20)
            {
                talk = this.myBundle.get("oyakata_get_weapon02");
            }
            else
            {
                talk = this.myBundle.get("oyakata_get_weapon03");
                SoundPlayer.getInstance().playSound(3);
                HasItem newSyoki = ItemdataMasterSet.setHasItem(400);
                savedata.getLstHasItem().add(newSyoki);
            }
        }

        Label lblTalk = new Label(talk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();
    }

    /**
     * Exit prompt for the main layout. The confirm handler moves pending deposits into storage and
     * calls setTamaSouko, and only then calls exitToTitle.
     */
    private void showRight_GoExit()
    {
        showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("oyakata_shaft_escape"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("oyakata_shaft_escape_talk01");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        TextButton btnYes = new TextButton(this.myBundle.get("oyakata_shaft_escape_yes"),
                AppContext.getInstance().skin);
        btnYes.pad(5);
        btnYes.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                setTempInSouko();
                ItemdataMasterSet.setTamaSouko();
                // Only this exit sets isGameOver, which the oyakata script reads once the facility
                // closes. The close path in showRight_CancelOyakata makes the same transfers
                // without setting it.
                GameSession.getInstance().counters.isGameOver = true;
                AppContext.getInstance().exitToTitle();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        tblRTop.add(btnYes).center().fillX().expandX().padBottom(100);
    }

    /**
     * Close prompt for the main layout. Confirming does the same two storage transfers as the exit
     * path before returning to the title.
     */
    private void showRight_CancelOyakata()
    {
        showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("btn_close"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("oyakata_leave");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        TextButton btnYes = new TextButton(this.myBundle.get("oyakata_leave_ok"),
                AppContext.getInstance().skin);
        btnYes.pad(5);
        btnYes.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                setTempInSouko();
                ItemdataMasterSet.setTamaSouko();
                AppContext.getInstance().exitToTitle();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        tblRTop.add(btnYes).center().fillX().expandX().padBottom(100);
    }

    /**
     * Close prompt for the storage layout. Confirming returns to the title without any item
     * transfers.
     */
    private void showRight_CancelSouko()
    {
        this.showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("btn_close"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10);
        tblRTop.row();

        String BuyTalk = this.myBundle.get("CancelSouko_isfinidh");
        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        TextButton btnYes = new TextButton(this.myBundle.get("CancelSouko_ok_talk"),
                AppContext.getInstance().skin);
        btnYes.pad(5);
        btnYes.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                AppContext.getInstance().exitToTitle();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        tblRTop.add(btnYes).center().fillX().expandX().padBottom(100);
    }

    /**
     * Public close prompt for the talk layouts. When given, args[0] is a bundle key for the talk
     * text, for example finish_kiyowa; further arguments are ignored.
     */
    public void showRight_CancelPreBoss(String... args)
    {
        this.showRight_blank();
        Table tblRTop = new Table();
        showRight_Def(tblRTop);

        Label lblItemTitle = new Label(this.myBundle.get("btn_close"), AppContext.getInstance().skin);
        lblItemTitle.setStyle(ltitlestyle);
        lblItemTitle.setAlignment(1);
        lblItemTitle.setFontScale(0.8f);

        tblRTop.add(lblItemTitle).top().center().expandX().fillX().padBottom(10);
        tblRTop.row();

        String BuyTalk="";

        if (args.length>0)
        {
            String lbl = args[0];
            BuyTalk = this.myBundle.get(lbl);
        }
        else
        {
            BuyTalk = this.myBundle.get("PreBoss_ok_check");
        }

        Label lblTalk = new Label(BuyTalk, AppContext.getInstance().skin);
        lblTalk.setAlignment(1);
        lblTalk.setStyle(lStyleTalk03);
        tblRTop.add(lblTalk).right().fill().expand();
        tblRTop.row();

        TextButton btnYes = new TextButton(this.myBundle.get("PreBoss_ok_talk"),
                AppContext.getInstance().skin);
        btnYes.pad(5);
        btnYes.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button)
            {
                SoundPlayer.getInstance().playSound(0);
                AppContext.getInstance().exitToTitle();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        tblRTop.add(btnYes).center().fillX().expandX().padBottom(100);
    }

    // 一時的に預けたアイテムを倉庫へ移す
    private void setTempInSouko()
    {
        // Null unless the main layout was built. Items are appended to lstSouko in the order they
        // were deposited. lstTmpAzukeru itself is not emptied here; both callers go straight to
        // the title afterwards.
        if (lstTmpAzukeru != null)
        {
            SaveCommonData comData = GameSession.getInstance().progress.commonSaveData;
            for (HasItem use : lstTmpAzukeru)
            {
                comData.lstSouko.add(use);
            }
        }
    }

    /**
     * Releases the face texture, the picture texture and the album. One try block covers all
     * three, so an exception from an earlier dispose skips the later ones.
     */
    public void shutdown()
    {
        try
        {
            if (faceImg != null)
            {
                faceImg.dispose();
            }
            if (txtImage != null)
            {
                txtImage.dispose();
            }
            if (album != null)
            {
                album.shutdown();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Deposit dialog. The left list is the carried items in saveData, and the right list is
     * rightItem, which is lstTmpAzukeru itself. Moves change those lists immediately. Two limits
     * apply: taking an item back needs fewer than 20 carried items, and depositing needs the
     * storage total (lstSouko plus pending items) below 200.
     */
    private class AzukeruDialogUI extends UIItemMoveDialog
    {
        private Array<HasItem> rightItem;

        public AzukeruDialogUI(int mode)
        {
            super(mode);

            setLeftRightTitle(
                    myBundle.get("lbl_item"),
                    myBundle.get("lbl_depo")
            );
            // Shares the outer list rather than copying it, so setTempInSouko later sees what was
            // deposited here.
            rightItem = lstTmpAzukeru;
        }

        /**
         * Nothing happens on close, because clickLeft and clickRight have already updated the
         * lists.
         */
        @Override
        public void setCloseUIRun()
        {

        }

        /**
         * Enables both buttons, then greys out deposit when nothing is carried, and take-back when
         * nothing is deposited or the carried list is full. buttonEnabler then re-checks the
         * current left selection.
         */
        public void initCustomUI()
        {
            super.initCustomUI();
            this.btnSet.setTouchable(Touchable.enabled);
            this.btnSet.setColor(Color.WHITE);
            this.btnUnSet.setTouchable(Touchable.enabled);
            this.btnUnSet.setColor(Color.WHITE);

            if (GameSession.getInstance().progress.saveData.getLstHasItem().size <= 0)
            {
                this.btnSet.setTouchable(Touchable.disabled);
                this.btnSet.setColor(Color.DARK_GRAY);
            }
            if (this.rightItem.size <= 0)
            {
                this.btnUnSet.setTouchable(Touchable.disabled);
                this.btnUnSet.setColor(Color.DARK_GRAY);
            }
            if (GameSession.getInstance().progress.saveData.getLstHasItem().size >= 20)
            {
                this.btnUnSet.setTouchable(Touchable.disabled);
                this.btnUnSet.setColor(Color.DARK_GRAY);
            }

            buttonEnabler();
        }

        /**
         * Re-checks the selected carried item. If it may be dropped, deposit is enabled and its
         * info is shown. Otherwise the warn_eq warning appears in red and deposit is disabled.
         * With no selection (-1) the buttons stay as they are.
         */
        private void buttonEnabler()
        {
            int lidx = lList.getSelectedIndex();
            if (lidx >= 0)
            {
                SaveData savedata = GameSession.getInstance().progress.saveData;
                HasItem use = savedata.getLstHasItem().get(lidx);
                if (!ItemdataMasterSet.isCanNotItemDrop(lidx, savedata))
                {
                    btnSet.setTouchable(Touchable.enabled);
                    btnSet.setColor(Color.WHITE);
                    this.lblItemInfo.setColor(Color.WHITE);
                    this.lblItemInfo.setText(use.getStrInfo());
                }
                else
                {
                    this.lblItemInfo.setColor(Color.RED);
                    this.lblItemInfo.setText(myBundle.get("warn_eq"));
                    btnSet.setTouchable(Touchable.disabled);
                    btnSet.setColor(Color.DARK_GRAY);
                }
            }
        }

        /**
         * On a touch in the left list, the storage total is checked first. With 195 stored and 5
         * pending the total is 200, which counts as full, so deposit is disabled with
         * warn_depo_full. Below that total, buttonEnabler checks the selected item.
         */
        protected void initLeftListener()
        {
            this.lList.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    int posTamaCount = GameSession.getInstance().progress.commonSaveData.lstSouko.size;
                    posTamaCount += rightItem.size;

                    boolean isCanNotOver = posTamaCount >= 200;

                    if (isCanNotOver)
                    {
                        lblItemInfo.setColor(Color.RED);
                        lblItemInfo.setText(myBundle.get("warn_depo_full"));
                        btnSet.setTouchable(Touchable.disabled);
                        btnSet.setColor(Color.DARK_GRAY);
                    }
                    else
                    {
                        buttonEnabler();
                    }
                    return true;
                }
            });
        }

        /**
         * On a touch in the right list, take-back is allowed only while fewer than 20 items are
         * carried. At 20, the warning gets "20" for {0} and take-back is disabled. Returning true
         * claims the touch even when nothing is selected.
         */
        protected void initRightListener()
        {
            this.rList.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {

                    int ridx = rList.getSelectedIndex();
                    if (ridx == -1)
                    {
                        return true;
                    }
                    HasItem use = rightItem.get(ridx);

                    if (GameSession.getInstance().progress.saveData.getLstHasItem().size >= 20)
                    {
                        lblItemInfo.setColor(Color.RED);
                        lblItemInfo.setText(myBundle.get("warn_have_full").replace("{0}", "20"));

                        if (GameSession.getInstance().progress.saveData.getLstHasItem().size >= 20)
                        {
                            btnUnSet.setTouchable(Touchable.disabled);
                            btnUnSet.setColor(Color.DARK_GRAY);
                        }
                    }
                    else
                    {
                        btnUnSet.setTouchable(Touchable.enabled);
                        btnUnSet.setColor(Color.WHITE);
                        lblItemInfo.setColor(Color.WHITE);
                        lblItemInfo.setText(use.getStrInfo());
                    }
                    return true;
                }
            });
        }

        /**
         * Moves the selected deposited item back into the carried list. If isCanHaveItem refuses
         * it, nothing changes and the base refresh is skipped.
         */
        public void clickLeft()
        {
            int ridx = rList.getSelectedIndex();
            HasItem use = rightItem.get(ridx);

            SaveData savedata = GameSession.getInstance().progress.saveData;

            if (!ItemdataMasterSet.isCanHaveItem(savedata, use))
            {
                return;
            }

            // The same HasItem object moves between the two lists; it is not copied.
            savedata.getLstHasItem().add(use);
            rightItem.removeIndex(ridx);
            super.clickLeft();
        }

        /**
         * Deposits the selected carried item. A full storage total stops it with a warning.
         * Otherwise the item is added to rightItem and then removed from saveData by
         * UseItemController.doDropItem. An item that may not be dropped stays where it is, but the
         * base refresh and buttonEnabler still run.
         */
        public void clickRight()
        {
            int posTamaCount = GameSession.getInstance().progress.commonSaveData.lstSouko.size;
            posTamaCount += rightItem.size;

            boolean isCanNotOver = posTamaCount >= 200;

            if (isCanNotOver)
            {
                lblItemInfo.setColor(Color.RED);
                lblItemInfo.setText(myBundle.get("warn_depo_full"));
                btnSet.setTouchable(Touchable.disabled);
                btnSet.setColor(Color.DARK_GRAY);
                return;
            }

            // lidx indexes saveData's carried list, in the same order that getCanAttachItemList
            // numbers the left rows.
            int lidx = lList.getSelectedIndex();
            SaveData savedata = GameSession.getInstance().progress.saveData;
            HasItem use = savedata.getLstHasItem().get(lidx);

            if (!ItemdataMasterSet.isCanNotItemDrop(lidx, savedata))
            {
                rightItem.add(use);
                UseItemController dropper = new UseItemController();
                dropper.doDropItem(lidx, false, savedata);
            }
            super.clickRight();
            buttonEnabler();
        }

        protected void setItemInfo(int lidx)
        {
            super.setItemInfo(lidx);
        }

        /**
         * Left list texts in carried order, numbered from 1 as "n:name postfix". Row n corresponds
         * to carried index n-1.
         */
        public Array<String> getCanAttachItemList()
        {
            SaveData savedata = GameSession.getInstance().progress.saveData;
            Array<String> litem = new Array<String>();
            int cnt = 1;
            for (HasItem item : savedata.getLstHasItem())
            {
                String Etc = ItemdataMasterSet.getPostfix(item.getItemID());
                String Name = cnt + ":" + item.getStrName() + " " + Etc;
                litem.add(Name);
                cnt++;
            }
            return litem;
        }

        /**
         * After the base refresh, resets both buttons and disables whichever side is empty. It
         * repeats the start of initCustomUI but skips the carried-limit check.
         */
        protected void refreshLeftAttachList()
        {
            super.refreshLeftAttachList();
            btnSet.setTouchable(Touchable.enabled);
            btnSet.setColor(Color.WHITE);
            btnUnSet.setTouchable(Touchable.enabled);
            btnUnSet.setColor(Color.WHITE);

            if (GameSession.getInstance().progress.saveData.getLstHasItem().size <= 0)
            {
                btnSet.setTouchable(Touchable.disabled);
                btnSet.setColor(Color.DARK_GRAY);
            }
            if (this.rightItem.size <= 0)
            {
                btnUnSet.setTouchable(Touchable.disabled);
                btnUnSet.setColor(Color.DARK_GRAY);
            }
        }

        /**
         * Right list texts in the same "n:name postfix" form, numbered from 1 over the pending
         * deposits.
         */
        public Array<String> getCanAttachedItemList()
        {
            Array<String> litem = new Array<String>();
            int cnt = 1;
            for (HasItem item : rightItem)
            {
                String Etc = ItemdataMasterSet.getPostfix(item.getItemID());
                String Name = cnt + ":" + item.getStrName() + " " + Etc;
                litem.add(Name);
                cnt++;
            }
            return litem;
        }
    }

    /**
     * Paged sell list placed in the right panel. Its rows are: the money line across three
     * columns; the < button, page label and > button; the item table from UIItemListCtrl; and
     * sell, an empty spacer and info. The controller calls setBtnUseText and setBtnEnable back
     * when an item is selected.
     */
    private class ItemListMenu
    {
        TextButton btnUse;
        TextButton btnDrop;
        TextButton btnLeft;
        TextButton btnRight;
        TextButton btnInfo;

        /**
         * Column count of the navigation and button rows; the money line and the item table span
         * it.
         */
        int cspan = 3;
        Table tblItems = new Table();
        Label lblMoney;
        /**
         * Index of the item table's cell in tblRight, recorded right after the table is added.
         */
        int tblSetCellIdx;

        LabelStyle lstyle1;
        LabelStyle lstyle2;
        LabelStyle lstyle3;
        Table tblRight;

        Label itemPage;
        UIItemListCtrl ctrl;

        public void setBtnUseText(String useText)
        {
            this.btnUse.setText(useText);
        }

        /**
         * Disabled means grey and not touchable, so the sell button cannot be pressed for an item
         * that may not be dropped.
         */
        public void setBtnEnable(boolean isEnable)
        {
            if (isEnable)
            {
                this.btnUse.setTouchable(Touchable.enabled);
                this.btnUse.setColor(Color.WHITE);
            }
            else
            {
                this.btnUse.setTouchable(Touchable.disabled);
                this.btnUse.setColor(Color.DARK_GRAY);
            }
        }

        /**
         * Page buttons follow the 1-based cursor. With one page, both are off. With 3 pages, page
         * 1 turns off <, page 3 turns off >, and page 2 leaves both on. The label then reads, for
         * example, "2/3".
         */
        public void setCursor()
        {
            int pglimit = 1;
            int pg = this.ctrl.pageCursor;
            pglimit = this.ctrl.getMaxPage();

            this.btnLeft.setTouchable(Touchable.enabled);
            this.btnRight.setTouchable(Touchable.enabled);
            this.btnLeft.setColor(Color.WHITE);
            this.btnRight.setColor(Color.WHITE);

            if (pglimit == 1)
            {
                this.btnLeft.setTouchable(Touchable.disabled);
                this.btnRight.setTouchable(Touchable.disabled);
                this.btnLeft.setColor(Color.DARK_GRAY);
                this.btnRight.setColor(Color.DARK_GRAY);
            }
            else
            {
                if (pg == pglimit)
                {
                    this.btnRight.setTouchable(Touchable.disabled);
                    this.btnRight.setColor(Color.DARK_GRAY);
                }
                else if (pg == 1)
                {
                    this.btnLeft.setTouchable(Touchable.disabled);
                    this.btnLeft.setColor(Color.DARK_GRAY);
                }
            }

            String curpage = ctrl.pageCursor + "/" + this.ctrl.getMaxPage();
            this.itemPage.setText(curpage);
        }

        /**
         * Money line: lbl, then the nowmoney text, then the current money. No separator is added,
         * so any spacing must come from the bundle text.
         */
        public void setSubtitleLabel(String lbl)
        {
            SaveCommonData savedata = GameSession.getInstance().progress.commonSaveData;
            String BuyTalk = myBundle.get("nowmoney") + savedata.getiMoney();
            this.lblMoney.setText(lbl + BuyTalk);
        }

        /**
         * Builds its own copies of the three styles. The controller is created with the two row
         * styles and linked back to this menu before initItemListMenu runs.
         */
        public ItemListMenu(Table tblRight)
        {
            this.tblRight = tblRight;
            this.lstyle1 = new LabelStyle(AppContext.getInstance().font,
                    Color.WHITE);
            this.lstyle1.background = new NinePatchDrawable(
                    skinatlas.createPatch("frame9patch")
            );

            this.lstyle2 = new LabelStyle(AppContext.getInstance().font,
                    Color.WHITE);
            this.lstyle2.background = new NinePatchDrawable(
                    skinatlas.createPatch("lblback01"));

            this.lstyle3 = new LabelStyle(AppContext.getInstance().font,
                    Color.WHITE);
            this.lstyle3.background = new NinePatchDrawable(
                    skinatlas.createPatch("lblback02"));

            this.ctrl = new UIItemListCtrl(this.lstyle2, this.lstyle3);
            this.ctrl.setParentMenu(this);
        }

        /**
         * Order matters: lblMoney must exist before setSubtitleLabel, and btnLeft, btnRight and
         * itemPage must exist before setCursor. ctrl.getItemList fills the item table last.
         */
        public void initItemListMenu()
        {
            this.lblMoney = new Label("", AppContext.getInstance().skin);
            this.lblMoney.setStyle(this.lstyle1);
            this.lblMoney.setAlignment(1);
            this.lblMoney.setFontScale(0.8f);
            this.setSubtitleLabel("");
            tblRight.add(lblMoney).top().center().expandX().fillX().padBottom
                    (5).colspan(cspan);
            tblRight.row();

            btnLeft = new TextButton(" < ", AppContext.getInstance()
                    .skin);
            btnLeft.pad(3);
            btnRight = new TextButton(" > ", AppContext.getInstance()
                    .skin);
            btnRight.pad(3);
            this.itemPage = new Label("", AppContext.getInstance()
                    .skin);

            btnLeft.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    // Java reads ctrl.pageCursor before calling previous(), so the comparison
                    // tells whether the cursor moved. On page 1 it does not move, and the press
                    // plays no sound.
                    if (ctrl.pageCursor != ctrl.previous())
                    {
                        SoundPlayer.getInstance().playSound(0);
                        setCursor();
                        // getItemList returns the table it filled, and that table is kept in
                        // tblItems.
                        tblItems = ctrl.getItemList(tblItems);
                    }
                    return true;
                }
            });

            btnRight.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (ctrl.pageCursor != ctrl.next())
                    {
                        SoundPlayer.getInstance().playSound(0);
                        setCursor();
                        tblItems = ctrl.getItemList(tblItems);
                    }
                    return true;
                }
            });

            this.setCursor();
            tblRight.add(btnLeft)
                    .left()
                    .top()
                    .padBottom(10);

            tblRight.add(itemPage).top().expandX();

            tblRight.add(btnRight)
                    .right()
                    .top()
                    .padBottom(10);

            tblRight.row();

            tblItems = new Table();
            tblRight.add(tblItems).top().fill().colspan(cspan);

            // getCells().size - 1 is the index of the cell just added.
            tblSetCellIdx = tblRight.getCells().size - 1;

            tblRight.row();
            this.btnUse = new TextButton(myBundle.get("lbl_sale"),
                    AppContext.getInstance().skin);
            this.btnUse.pad(5);

            this.btnInfo = new TextButton(myBundle.get("lbl_info"),
                    AppContext.getInstance().skin);
            this.btnInfo.pad(5);

            tblRight.add(btnUse).width(350).bottom().fillX().expand().padBottom(10);
            tblRight.add().bottom().fillX().expand().padBottom(10);
            tblRight.add(btnInfo).width(350).bottom().fillX().expand().padBottom(10);

            this.btnUse.addListener(new ClickListener()
            {
                public boolean touchDown(InputEvent event, float x,
                                         float y, int pointer, int button)
                {
                    SoundPlayer.getInstance().playSound(0);
                    clickedEventSale();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            this.btnInfo.addListener(new ClickListener()
            {
                public boolean touchDown(InputEvent event, float x,
                                         float y, int pointer, int button)
                {
                    SoundPlayer.getInstance().playSound(0);
                    clickedEventInfo();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            ctrl.getItemList(tblItems);
        }

        /**
         * Sell flow. The selected carried index (-1 means nothing is selected, and the method
         * stops) gives the item, and its master sale cost fills lbl_sale_check. A yes/no dialog
         * confirms. Yes adds the cost to money and drops the item through UseItemController, then
         * rebuilds the controller's list, the page buttons, the item table and the money line.
         */
        private void clickedEventSale()
        {
            final int hasIdx = this.ctrl.getSelectedItemHasIndex();
            SaveData savedata = GameSession.getInstance().progress.saveData;
            if (hasIdx == -1)
            {
                return;
            }

            HasItem use = savedata.getLstHasItem().get(hasIdx);
            final int saleCost = ItemdataMasterSet.getItemData(use.getItemID()).getISaleCost();
            String title = myBundle.get("lbl_sale_check")
                    .replace("{0}", String.valueOf(saleCost));
           Dialog dlg = new Dialog("", AppContext.getInstance().skin, "dialog") {
                protected void result (Object object) {
                    // Each Dialog.button stored true or false, and libGDX passes that value here.
                    // After result returns, the dialog hides itself.
                    if ((boolean)object == false)
                    {
                        // NO
                        SoundPlayer.getInstance().playSound(0);
                        this.remove();
                        return;
                    }
                    // YES
                    SoundPlayer.getInstance().playSound(3);

                    SaveCommonData savedata = GameSession.getInstance().progress.commonSaveData;
                    savedata.setiMoney(savedata.getiMoney() + saleCost);

                    UseItemController dropper = new UseItemController();
                    dropper.doDropItem(hasIdx,false);

                    // 再描画
                    ctrl.setLstHasItems();
                    setCursor();
                    tblItems = ctrl.getItemList(tblItems);
                    setSubtitleLabel("");
                }
            };
            dlg.text(title);
            dlg.getBackground().setMinWidth(1100);
            dlg.getBackground().setMinHeight(350);
            dlg.button(myBundle.get("btn_yes_wide"), true);
            dlg.button(myBundle.get("btn_no_wide"), false);

            dlg.show(AppContext.getInstance().stage);
        }

        /**
         * Item details in libGDX color markup: the name in white, the category text from
         * getInfoWindowCategory in green parentheses, the item's info line, then the master basic
         * information. The label wraps at 1050 inside a dialog at least 1100 wide.
         */
        private void clickedEventInfo()
        {
            final int hasIdx = this.ctrl.getSelectedItemHasIndex();
            if (hasIdx == -1)
            {
                return;
            }

            SaveData savedata = GameSession.getInstance().progress.saveData;
            HasItem hasitem = savedata.getLstHasItem().get(hasIdx);
            String MotoName = hasitem.getStrName();
            String category = hasitem.getStrCategory();

            String InfoMessage = "[#FFFFFF]" + MotoName;
            InfoMessage += " [#6bff60](" + myBundle.get(
                    ItemdataMasterSet.getInfoWindowCategory(category)
            ) + ")";
            InfoMessage += "\n[#FFFFFF]" + hasitem.getStrInfo();
            InfoMessage += "\n";
            InfoMessage += ItemdataMasterSet.getItemBasicInformation(
                    hasitem.getItemID(),null
            );

            Dialog dlg = new Dialog("", AppContext.getInstance().skin, "dialog") {
                protected void result (Object object) {
                    SoundPlayer.getInstance().playSound(0);
                }
            };

            Label lbl = new Label(InfoMessage,  AppContext.getInstance().skin);
            lbl.setWrap(true);
            float dlgvarea = 1050f;
            lbl.setWidth(dlgvarea);
            dlg.getContentTable().add(lbl).prefWidth(dlgvarea);
            dlg.getBackground().setMinWidth(1100);
            dlg.getBackground().setMinHeight(250);
            dlg.button(myBundle.get("btn_close"), true);
            dlg.show(AppContext.getInstance().stage);
        }
    }

    /**
     * Paged buy list with the same layout as ItemListMenu. Its controller lists
     * commonSaveData.lstBuyItems, and the use button buys.
     */
    private class ItemBuyListMenu
    {
        TextButton btnUse;
        TextButton btnDrop;
        TextButton btnLeft;
        TextButton btnRight;
        TextButton btnInfo;

        int cspan = 3;
        Table tblItems = new Table();
        Label lblMoney;
        int tblSetCellIdx;

        LabelStyle lstyle1;
        LabelStyle lstyle2;
        LabelStyle lstyle3;
        Table tblRight;

        Label itemPage;
        UIItemBuyListCtrl ctrl;

        public void setBtnUseText(String useText)
        {
            this.btnUse.setText(useText);
        }

        public void setBtnEnable(boolean isEnable)
        {
            if (isEnable)
            {
                this.btnUse.setTouchable(Touchable.enabled);
                this.btnUse.setColor(Color.WHITE);
            }
            else
            {
                this.btnUse.setTouchable(Touchable.disabled);
                this.btnUse.setColor(Color.DARK_GRAY);
            }
        }

        /**
         * Same page-button rules as ItemListMenu.setCursor.
         */
        public void setCursor()
        {
            int pglimit = 1;
            int pg = this.ctrl.pageCursor;
            pglimit = this.ctrl.getMaxPage();

            this.btnLeft.setTouchable(Touchable.enabled);
            this.btnRight.setTouchable(Touchable.enabled);
            this.btnLeft.setColor(Color.WHITE);
            this.btnRight.setColor(Color.WHITE);

            if (pglimit == 1)
            {
                this.btnLeft.setTouchable(Touchable.disabled);
                this.btnRight.setTouchable(Touchable.disabled);
                this.btnLeft.setColor(Color.DARK_GRAY);
                this.btnRight.setColor(Color.DARK_GRAY);
            }
            else
            {
                if (pg == pglimit)
                {
                    this.btnRight.setTouchable(Touchable.disabled);
                    this.btnRight.setColor(Color.DARK_GRAY);
                }
                else if (pg == 1)
                {
                    this.btnLeft.setTouchable(Touchable.disabled);
                    this.btnLeft.setColor(Color.DARK_GRAY);
                }
            }

            String curpage = ctrl.pageCursor + "/" + this.ctrl.getMaxPage();
            this.itemPage.setText(curpage);
        }

        /**
         * Same money line as the sell list.
         */
        public void setSubtitleLabel(String lbl)
        {
            SaveCommonData savedata = GameSession.getInstance().progress.commonSaveData;
            String BuyTalk = myBundle.get("nowmoney") + savedata.getiMoney();
            this.lblMoney.setText(lbl + BuyTalk);
        }

        public ItemBuyListMenu(Table tblRight)
        {
            this.tblRight = tblRight;
            this.lstyle1 = new LabelStyle(AppContext.getInstance().font,
                    Color.WHITE);
            this.lstyle1.background = new NinePatchDrawable(
                    skinatlas.createPatch("frame9patch")
            );

            this.lstyle2 = new LabelStyle(AppContext.getInstance().font,
                    Color.WHITE);
            this.lstyle2.background = new NinePatchDrawable(
                    skinatlas.createPatch("lblback01"));

            this.lstyle3 = new LabelStyle(AppContext.getInstance().font,
                    Color.WHITE);
            this.lstyle3.background = new NinePatchDrawable(
                    skinatlas.createPatch("lblback02"));

            this.ctrl = new UIItemBuyListCtrl(this.lstyle2, this.lstyle3);
            this.ctrl.setParentMenu(this);
        }

        public void initItemListMenu()
        {
            this.lblMoney = new Label("", AppContext.getInstance().skin);
            this.lblMoney.setStyle(this.lstyle1);
            this.lblMoney.setAlignment(1);
            this.lblMoney.setFontScale(0.8f);
            this.setSubtitleLabel("");
            tblRight.add(lblMoney).top().center().expandX().fillX().padBottom
                    (5).colspan(cspan);
            tblRight.row();

            btnLeft = new TextButton(" < ", AppContext.getInstance()
                    .skin);
            btnLeft.pad(3);
            btnRight = new TextButton(" > ", AppContext.getInstance()
                    .skin);
            btnRight.pad(3);
            this.itemPage = new Label("", AppContext.getInstance()
                    .skin);

            // Same cursor comparison as the sell list: no sound and no redraw when previous()
            // leaves the page unchanged.
            btnLeft.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (ctrl.pageCursor != ctrl.previous())
                    {
                        SoundPlayer.getInstance().playSound(0);
                        setCursor();
                        tblItems = ctrl.getItemList(tblItems);
                    }
                    return true;
                }
            });

            btnRight.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (ctrl.pageCursor != ctrl.next())
                    {
                        SoundPlayer.getInstance().playSound(0);
                        setCursor();
                        tblItems = ctrl.getItemList(tblItems);
                    }
                    return true;
                }
            });

            this.setCursor();
            tblRight.add(btnLeft)
                    .left()
                    .top()
                    .padBottom(10);

            tblRight.add(itemPage).top().expandX();

            tblRight.add(btnRight)
                    .right()
                    .top()
                    .padBottom(10);

            tblRight.row();

            tblItems = new Table();
            tblRight.add(tblItems).top().fill().colspan(cspan);

            tblSetCellIdx = tblRight.getCells().size - 1;

            tblRight.row();
            this.btnUse = new TextButton(myBundle.get("lbl_buy"),
                    AppContext.getInstance().skin);
            this.btnUse.pad(5);

            this.btnInfo = new TextButton(myBundle.get("lbl_info"),
                    AppContext.getInstance().skin);
            this.btnInfo.pad(5);

            tblRight.add(btnUse).width(350).bottom().fillX().expand().padBottom(10);
            tblRight.add().bottom().fillX().expand().padBottom(10);
            tblRight.add(btnInfo).width(350).bottom().fillX().expand().padBottom(10);

            this.btnUse.addListener(new ClickListener()
            {
                public boolean touchDown(InputEvent event, float x,
                                         float y, int pointer, int button)
                {
                    SoundPlayer.getInstance().playSound(0);
                    clickedEventSale();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            this.btnInfo.addListener(new ClickListener()
            {
                public boolean touchDown(InputEvent event, float x,
                                         float y, int pointer, int button)
                {
                    SoundPlayer.getInstance().playSound(0);
                    clickedEventInfo();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            ctrl.getItemList(tblItems);
        }

        /**
         * Buy flow, where hasIdx is a position in lstBuyItems. The dialog text depends on checks
         * made in order: lbl_buy_check if affordable, lbl_buy_cannot if not, and lbl_buy_manyitem
         * overriding both when 20 or more items are carried. Only the first case offers yes and
         * no. For example, 800 money for a 1000 item shows lbl_buy_cannot and a single btn_akirame
         * button.
         */
        private void clickedEventSale()
        {
            final int hasIdx = this.ctrl.getSelectedItemHasIndex();
            SaveCommonData savedata = GameSession.getInstance().progress.commonSaveData;
            if (hasIdx == -1)
            {
                return;
            }

            HasItem use = savedata.lstBuyItems.get(hasIdx);
            final int saleCost = ItemdataMasterSet.getItemData(use.getItemID()).getIBuyCost();
            String title;
            boolean AnsYesEnable=false;
            final boolean AnsYesEnable1;

            if (savedata.getiMoney() >= saleCost)
            {
                title = myBundle.get("lbl_buy_check")
                        .replace("{0}", String.valueOf(saleCost));
                AnsYesEnable=true;
            }
            else
            {
                title = myBundle.get("lbl_buy_cannot")
                        .replace("{0}", String.valueOf(saleCost));
            }

            if (GameSession.getInstance().progress.saveData.getLstHasItem().size>=20)
            {
                title = myBundle.get("lbl_buy_manyitem")
                        .replace("{0}", String.valueOf(saleCost));
                AnsYesEnable=false;
            }

            AnsYesEnable1=AnsYesEnable;

            Dialog dlg = new Dialog("", AppContext.getInstance().skin, "dialog") {
                protected void result (Object object) {
                    if ((boolean)object == false)
                    {
                        // NO
                        SoundPlayer.getInstance().playSound(0);
                        this.remove();
                        return;
                    }
                    // YES
                    SoundPlayer.getInstance().playSound(3);

                    // Yes subtracts the price and moves the HasItem from lstBuyItems into the
                    // carried list, so the bought item leaves the shop list. The list, page
                    // buttons and money line are then rebuilt.
                    SaveCommonData comSave = GameSession.getInstance().progress.commonSaveData;

                    comSave.setiMoney(comSave.getiMoney() - saleCost);

                    SaveData savedata =
                            GameSession.getInstance().progress.saveData;

                    HasItem use = comSave.lstBuyItems.get(hasIdx);
                    savedata.getLstHasItem().add(use);
                    comSave.lstBuyItems.removeIndex(hasIdx);

                    // 再描画
                    ctrl.setLstHasItems();
                    setCursor();
                    tblItems = ctrl.getItemList(tblItems);
                    setSubtitleLabel("");
                }
            };
            dlg.text(title);
            dlg.getBackground().setMinWidth(1100);
            dlg.getBackground().setMinHeight(350);
            // Without a yes button, the only possible result is false, which just closes the
            // dialog.
            if (AnsYesEnable1)
            {
                dlg.button(myBundle.get("btn_yes_wide"), true);
                dlg.button(myBundle.get("btn_no_wide"), false);
            }
            else
            {
                dlg.button(myBundle.get("btn_akirame"), false);
            }
            dlg.show(AppContext.getInstance().stage);
        }

        /**
         * Same detail text as the sell list, but read from lstBuyItems.
         */
        private void clickedEventInfo()
        {
            final int hasIdx = this.ctrl.getSelectedItemHasIndex();
            if (hasIdx == -1)
            {
                return;
            }

            SaveCommonData savedata = GameSession.getInstance().progress.commonSaveData;
            HasItem hasitem = savedata.lstBuyItems.get(hasIdx);
            String MotoName = hasitem.getStrName();
            String category = hasitem.getStrCategory();

            String InfoMessage = "[#FFFFFF]" + MotoName;
            InfoMessage += " [#6bff60](" + myBundle.get(
                    ItemdataMasterSet.getInfoWindowCategory(category)
            ) + ")";
            InfoMessage += "\n[#FFFFFF]" + hasitem.getStrInfo();
            InfoMessage += "\n";
            InfoMessage += ItemdataMasterSet.getItemBasicInformation(
                    hasitem.getItemID(),null
            );

            Dialog dlg = new Dialog("", AppContext.getInstance().skin, "dialog") {
                protected void result (Object object) {
                    SoundPlayer.getInstance().playSound(0);
                }
            };

            Label lbl = new Label(InfoMessage,  AppContext.getInstance().skin);
            lbl.setWrap(true);
            float dlgvarea = 1050f;
            lbl.setWidth(dlgvarea);
            dlg.getContentTable().add(lbl).prefWidth(dlgvarea);
            dlg.getBackground().setMinWidth(1100);
            dlg.getBackground().setMinHeight(250);
            dlg.button(myBundle.get("btn_close"), true);
            dlg.show(AppContext.getInstance().stage);
        }
    }

    /**
     * Sell-side controller. selectItem marks the chosen row red and sets the use button. Other
     * rows get a state color, and later checks override earlier ones: items with attachments are
     * green, equipped items cyan, and attachmented items orange. An item that is both equipped and
     * attachmented ends up orange.
     */
    private class UIItemListCtrl extends UIItemListCtrlBase
    {
        ItemListMenu ilMenu;

        /**
         * calcMaxPage runs in the constructor, so the page count reflects the list at
         * construction. style1 and style2 are the base class's alternating row styles.
         */
        public UIItemListCtrl(LabelStyle lstyle1, LabelStyle lstyle2)
        {
            super(lstyle1, lstyle2);
            this.calcMaxPage();
            this.style1 = lstyle1;
            this.style2 = lstyle2;
        }

        public void setParentMenu(ItemListMenu ilm)
        {
            this.ilMenu = ilm;
        }

        /**
         * itemIdx is a carried-list index. Rows are matched through lstItemIndex, so only rows on
         * the current page are recolored.
         */
        public void selectItem(int itemIdx)
        {

            for (int i = 0; i < lstItemIndex.size; i++)
            {
                Label lbl = lstLblItems.get(i);
                int idx = lstItemIndex.get(i);
                if (idx == itemIdx)
                {
                    lbl.setColor(Color.RED);
                    selectItemIdx = idx;
                    SaveData savedata =
                            GameSession.getInstance().progress.saveData;
                    HasItem hitem =
                            savedata.getLstHasItem().get(selectItemIdx);

                    // An item that may not be dropped shows "..." on a disabled use button.
                    if (!ItemdataMasterSet.isCanNotItemDrop(idx, savedata))
                    {
                        this.ilMenu.setBtnUseText(myBundle.get("lbl_sale"));
                        this.ilMenu.setBtnEnable(true);
                    }
                    else
                    {
                        this.ilMenu.setBtnUseText("...");
                        this.ilMenu.setBtnEnable(false);
                    }
                }
                else
                {
                    HasItem hitem = GameSession.getInstance().progress.saveData.getLstHasItem().get(idx);
                    lbl.setColor(Color.WHITE);

                    if (hitem.getsAttachItems().size() > 0)
                    {
                        lbl.setColor(Color.GREEN);
                    }
                    if (ItemdataMasterSet.isEquip(idx,
                            GameSession.getInstance().progress.saveData))
                    {
                        lbl.setColor(Color.CYAN);
                    }
                    if (hitem.isbAttachmented())
                    {
                        lbl.setColor(Color.ORANGE);
                    }
                }
            }
        }

    }

    /**
     * Buy-side controller over commonSaveData.lstBuyItems.
     */
    private class UIItemBuyListCtrl extends UIItemListCtrlBase
    {
        ItemBuyListMenu ilMenu;

        public UIItemBuyListCtrl(LabelStyle lstyle1, LabelStyle lstyle2)
        {
            super(lstyle1, lstyle2);
            this.calcMaxPage();
            this.style1 = lstyle1;
            this.style2 = lstyle2;
        }

        public void setParentMenu(ItemBuyListMenu ilm)
        {
            this.ilMenu = ilm;
        }

        /**
         * Replaces the base lists with lstBuyItems and the positions 0..n-1, so selection indexes
         * refer to positions in lstBuyItems. It is called again after a purchase, which removes
         * the bought item's row.
         */
        public void setLstHasItems()
        {
            SaveCommonData savedata =
                    GameSession.getInstance().progress.commonSaveData;

            lstHasItems = new Array<HasItem>();
            lstHasItemsIdx = new Array<Integer>();

            int cnt=0;
            for (HasItem use : savedata.lstBuyItems)
            {
                lstHasItems.add(use);
                lstHasItemsIdx.add(cnt);
                cnt++;
            }
        }

        /**
         * Marks the chosen row red and enables buy. Other rows go back to white; this side uses no
         * state colors.
         */
        public void selectItem(int itemIdx)
        {

            for (int i = 0; i < lstItemIndex.size; i++)
            {
                Label lbl = lstLblItems.get(i);
                int idx = lstItemIndex.get(i);
                if (idx == itemIdx)
                {
                    lbl.setColor(Color.RED);
                    selectItemIdx = idx;

                    this.ilMenu.setBtnUseText(myBundle.get("lbl_buy"));
                    this.ilMenu.setBtnEnable(true);
                }
                else
                {
                    SaveCommonData comSaveData =
                            GameSession.getInstance().progress.commonSaveData;

                    HasItem hitem = comSaveData.lstBuyItems.get(idx);
                    lbl.setColor(Color.WHITE);
                }
            }
        }

        /**
         * Builds one page. Rows start at (pageCursor - 1) * SHOW_LINE, so page 3 begins at 2 *
         * SHOW_LINE, and stop after SHOW_LINE rows or at the end of the list. The table is
         * cleared, the label and index arrays are rebuilt, and selectItemIdx is reset to -1, so
         * changing page drops the selection.
         */
        public Table getItemList(Table tbl)
        {
            int start = (pageCursor - 1) * SHOW_LINE;

            // テーブルの内容をクリアする
            tbl.clearChildren();
            lstLblItems = new Array<Label>();
            lstItemIndex = new Array<Integer>();

            int shoi = 0;
            selectItemIdx = -1;

            // Row backgrounds alternate between style1 and style2, starting with style1 on every
            // page.
            boolean styleChange = true;
            for (int i = start; i < (start + SHOW_LINE) &&
                    lstHasItems.size > i; i++)
            {
                HasItem hitem = lstHasItems.get(i);

                String MotoName = hitem.getStrName();

                Label lblItem = new Label(MotoName,
                        AppContext.getInstance().skin
                );

                if (styleChange)
                {
                    lblItem.setStyle(style1);
                }
                else
                {
                    lblItem.setStyle(style2);
                }
                styleChange = !styleChange;
                lblItem.setColor(Color.WHITE);

                // finalI is the row's position in lstBuyItems, passed to selectItem on touch.
                final int finalI = lstHasItemsIdx.get(i);
                lblItem.addListener(new InputListener()
                {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                    {
                        SoundPlayer.getInstance().playSound(2);
                        UIItemBuyListCtrl.this.selectItem(finalI);
                        return true;
                    }
                });

                lstLblItems.add(lblItem);
                lstItemIndex.add(lstHasItemsIdx.get(i));

                // Calling row() before each row except the first avoids an empty row at the top of
                // the table.
                if (shoi > 0)
                {
                    tbl.row();
                }
                tbl.add(lblItem).top().left().padBottom(2).fillX().width(540);

                MotoName = ItemdataMasterSet.getPostfix(hitem.getItemID());
                Label lblCounter = new Label(MotoName,
                        AppContext.getInstance().skin);
                // Alignment 8 is libGDX Align.left, and the 16 used below is Align.right. The
                // widths 540, 130 and 180 form the name, postfix and price columns.
                lblCounter.setAlignment(8);

                tbl.add(lblCounter).top().right().padBottom(2).fillX().width(130);

                // BuyItem
                String ManyStr = " $" + ItemdataMasterSet
                        .getItemData(hitem.getItemID()).getIBuyCost();
                Label lblMax2 = new Label(ManyStr,
                        AppContext.getInstance().skin);
                lblMax2.setAlignment(16);

                tbl.add(lblMax2).top().right().padBottom(2).fillX().width(180);

                shoi = shoi + 1;
            }
            return tbl;
        }

    }
}
