/*
 * Builds an album panel in the second cell of a parent table: the button made by AlbumButtonDef
 * opens a paged grid of eight thumbnails, two rows of four, for the keys from
 * Album.getAlbumBase(). Keys found in the saved album map show a loading picture that is swapped
 * for a downloaded pixmap and becomes clickable, opening a detail dialog filled from JSON fetched
 * for that key. Other keys show a placeholder picture. The page buttons are disabled while a
 * page's downloads are pending and re-enabled when the finished count reaches the started count.
 * Download textures are freed per page, and the two shared placeholders are freed in shutdown.
 */
package jp.talsalio.canonworks.zornctrl.ui.album;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Scaling;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornmodel.data.userdata.Album;

public class UIAlbum {

    /**
     * Public entry button, null until AlbumButtonDef runs; clicking it builds the album panel.
     */
    public TextButton btnLeft01 ;

    /**
     * ThumbImg objects of the current page in cell order; a load callback finds its thumbnail here
     * by slot index, so entries must be appended in the same order as slots.
     */
    Array<ThumbImg> thumbs;

    /**
     * Zero-based page index; AlbumFmt does not reset it, so reopening the panel shows the last
     * viewed page.
     */
    int page=0;
    /**
     * Thumbnails per page; the grid wraps after four, so eight gives two rows, and page p starts
     * at key index p*8.
     */
    int maxthumb = 8;

    /**
     * Album keys in display order, set by AlbumButtonDef; AlbumFmt and the paging buttons read
     * them, so the panel cannot open before that call.
     */
    Array<String> keys;

    Table parentTable;
    Table tblRight;
    TextureAtlas skinatlas;

    public I18NBundle myBundle;

    Table tblIn;

    TextButton btn1;
    TextButton btn2;

    /**
     * Shared placeholder textures, created once in the constructor and disposed only in shutdown;
     * per-page releases leave them in place (see ThumbImg.shutdown).
     */
    Texture txtNon;
    Texture txtLoading;

    /**
     * Textures are loaded from internal files here, so the instance must be built where libGDX
     * graphics are available, and shutdown must be called to free them.
     */
    public UIAlbum(Table parentTable, TextureAtlas skinatlas){
        this.parentTable = parentTable;
        this.skinatlas=skinatlas;
        this.myBundle = AppContext.getInstance().bundle;
        txtNon = new Texture(Gdx.files.internal("event/key.png"));
        txtLoading = new Texture(Gdx.files.internal("event/wait.png"));
    }

    /**
     * Loads the key list and builds the entry button; this must run before the panel can open.
     */
    public void AlbumButtonDef(){

        keys = Album.getAlbumBase();

        btnLeft01 = new TextButton(myBundle.get("album_btn"), AppContext.getInstance().skin);
        btnLeft01.pad(5);
        btnLeft01.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, final float x,
                                final float y) {
                SoundPlayer.getInstance().playSound(0);
                AlbumFmt();;
           }
        });
   }

    /**
     * Rebuilds the right-hand panel on every click: the old actor is cleared from cell 1, a new
     * tblRight is installed, the 600-high grid table goes on top and the page buttons below. The
     * buttons must exist before initThumbsTexture runs, since it changes their touchability.
     */
    private void AlbumFmt() {
        showRight_blank();
        this.tblRight = new Table();
        this.tblIn = new Table();
        showRight_Def(tblRight);

        this.tblRight.add(tblIn).fill().expand().height(600);
        this.tblRight.row();
        final I18NBundle myBundle =  AppContext.getInstance().bundle;
        btn1 = new TextButton(myBundle.get("desc_prev"), AppContext.getInstance().skin);
        btn1.padBottom(3);
        btn1.padTop(3);
        btn1.padLeft(80);
        btn1.padRight(80);
        btn1.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, final float x,
                                final float y) {
                super.clicked(event, x, y);
                if(page!=0){
                    page--;
                    SoundPlayer.getInstance().playSound(0);
                    initThumbsTexture(page);
                }
            }
        });
        btn2 = new TextButton(myBundle.get("desc_next"), AppContext.getInstance().skin);
        btn2.padBottom(3);
        btn2.padTop(3);
        btn2.padLeft(80);
        btn2.padRight(80);
        btn2.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, final float x,
                                final float y) {
                super.clicked(event, x, y);
                // keys.size/maxthumb is int division before ceil, so with 20 keys max is 2 and
                // next can move the page up to 2, the page holding keys 16 to 19.
                int max = (int)Math.ceil(keys.size/maxthumb);
                if(page<max){
                    page++;
                    SoundPlayer.getInstance().playSound(0);
                    initThumbsTexture(page);
                }
            }
        });
        HorizontalGroup hg = new HorizontalGroup();
        hg.addActor(btn1);
        hg.addActor(btn2);
        this.tblRight.add(hg).right();
        initThumbsTexture(page);

    }

    /**
     * Builds one grid cell for the key at global index chk_page and grid position slot; the label
     * shows the 1-based index, e.g. index 9 shows No.10. A key present in the saved album map
     * counts as unlocked and starts a pixmap download; any other key gets the placeholder and no
     * click listener.
     */
    private Table initCell(final String key, final int chk_page, final int slot){
        Table ret = new Table();
        ThumbImg img = new ThumbImg();
        boolean albumcheck = false;
        if(GameSession.getInstance().progress.commonSaveData.Album!=null){
            albumcheck = GameSession.getInstance().progress.commonSaveData.Album.containsKey(key);
        }
        if(albumcheck){
            // Counted before the load starts, pairing with loadcompcnt++ in the callback.
            loadcnt++;
            img.setTexture(txtLoading);
            ret.add(img.img).fill().center().height(170).width(170);
            String pg = "No."+String.valueOf(chk_page+1);
            Label lblPageNum = new Label(pg, AppContext.getInstance().skin);
            lblPageNum.setAlignment(1);
            ret.row();
            ret.add(lblPageNum).fill().center();
            // Appended before the load starts, so thumbs.get(slot) in the callback finds this
            // entry.
            thumbs.add(img);
            new PixmapLoad(new ILoadEvent() {
                @Override
                public void LoadPixmal(Pixmap pixmap) {
                    // Counted even when pixmap is null, so a failed download still lets the
                    // buttons re-enable; that thumb keeps the loading picture.
                    loadcompcnt++;
                    if(pixmap!=null){
                        thumbs.get(slot).setPixmap(pixmap, key);
                    }
                    // Buttons stay disabled until the page's last load reports, so thumbs is not
                    // replaced while callbacks still index into it.
                    if(loadcompcnt==loadcnt){
                        btn1.setTouchable(Touchable.enabled);
                        btn2.setTouchable(Touchable.enabled);
                    }
                }

                @Override
                public void LoadTxt(String txt) {

                }
            }).GetImageTest(key);
        }else{
            img.setTexture(txtNon);
            ret.add(img.img).fill().center().height(170).width(170);
            String pg = "No."+String.valueOf(chk_page+1);
            Label lblPageNum = new Label(pg, AppContext.getInstance().skin);
            lblPageNum.setAlignment(1);
            ret.row();
            ret.add(lblPageNum).fill().center();
            thumbs.add(img);
        }
        return ret;
    }

    /**
     * Started and finished load counts for the current page, reset by initThumbsTexture and
     * updated by the load callbacks, hence volatile.
     */
    private volatile int loadcnt;
    private volatile int loadcompcnt;
    /**
     * Shows page chkpage: frees the previous page's download textures, clears the grid, then fills
     * maxthumb cells, with blanks past the end of keys. Example: page 1 with 10 keys shows keys 8
     * and 9, then six blank cells.
     */
    private void initThumbsTexture(int chkpage){

        // Must run before thumbs is replaced, or the old page's textures could no longer be
        // reached for disposal.
        releasePageTxt();

        this.tblIn.clear();

        thumbs = new Array<ThumbImg>();

        int chk_page = chkpage * maxthumb;
        int tate=0;

        //非同期処理の準備
        loadcnt = 0;
        loadcompcnt = 0;
        // Paging is blocked until loads finish; the last callback re-enables it, or the check
        // after the loop when no load started.
        btn1.setTouchable(Touchable.disabled);
        btn2.setTouchable(Touchable.disabled);

        // maxthumb枚表示する
        for(int i = 0; i < maxthumb ; i++){
            // Past the end of keys, an empty 170x170 cell keeps the four-column layout and adds
            // nothing to thumbs.
            if(this.keys.size<=(chk_page+i)){
                Table cell = new Table();
                Label lbl = new Label("", AppContext.getInstance().skin);
                cell.add(lbl).width(170).height(170);
                this.tblIn.add(cell).fill().expand().height(170).width(170);
            }else{
                Table cell = initCell(keys.get(chk_page+i), chk_page+i, i);
                this.tblIn.add(cell).fill().expand().height(170).width(170);

            }

            // tate counts columns; a new row starts after every fourth cell.
            tate++;
            if(tate==4){
                this.tblIn.row();
                tate=0;
            }
        }
        // No unlocked key on this page means no callback will re-enable the buttons, so it is done
        // here.
        if(loadcnt==0){
            btn1.setTouchable(Touchable.enabled);
            btn2.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Clears the actor of parentTable's second cell only when the table has exactly two cells;
     * with any other cell count nothing is cleared.
     */
    private void showRight_blank(){

        if (this.parentTable.getCells().size == 2) {
            this.parentTable.getCells().get(1).clearActor();
        }

    }

    /**
     * Puts tbl into parentTable's second cell, adding an empty cell first when the count is not
     * two; e.g. with one cell, add() creates index 1, which then receives tbl. Exceptions are
     * discarded.
     */
    private void showRight_Def(Table tbl){
        try {
            if (this.parentTable.getCells().size != 2) {
                this.parentTable.add();
            }
            this.parentTable.getCells().get(1).setActor(tbl).top().expand().fill();
        }catch(Exception ex){

        }

    }

    /**
     * On the first page build thumbs is still null; the loop throws and the catch discards it.
     */
    public void releasePageTxt(){
        try {

            for(ThumbImg img : thumbs){
                img.shutdown();
            }
        }catch(Exception ex){

        }
    }

    /**
     * Frees the current page's textures and the two placeholders; after this the panel can no
     * longer be rebuilt with the placeholders.
     */
    public void shutdown(){
        try{

            releasePageTxt();

            if(txtNon!=null){
                txtNon.dispose();
            }

            if(txtLoading!=null){
                txtLoading.dispose();
            }

        }catch(Exception ex){

        }
    }

    /**
     * One grid picture: txt is what the Image draws, and pixmap is set only for downloaded
     * entries.
     */
    private class ThumbImg{
        public Texture txt;
        public Pixmap pixmap;
        public Image img;

        /**
         * Shares the given texture; it is used with the placeholders, which a ThumbImg does not
         * own.
         */
        public void setTexture(Texture txt){
            this.txt = txt;
            this.img =  new Image(this.txt);
            this.img.setScaling(Scaling.fit);
        }

        /**
         * Called from the load callback: makes a texture from the pixmap and swaps it into the
         * existing Image, so the cell already in the grid updates, then attaches the click that
         * opens the detail dialog. The else branch builds a new Image that is in no cell and gets
         * no listener.
         */
        public void setPixmap(Pixmap pixmap,final String key){
            this.pixmap = pixmap;
            this.txt = new Texture(this.pixmap);
            if(this.img!=null){
                this.img.setDrawable(new TextureRegionDrawable(new TextureRegion(this.txt)));
                Array<EventListener> lst = this.img.getListeners();
                for(EventListener ev : lst){
                    this.img.removeListener(ev);
                }
                this.img.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, final float x,
                                        final float y) {
                        super.clicked(event, x, y);
                        SoundPlayer.getInstance().playSound(0);
                        ShowDlg(key);
                    }
                });
            }else{
                this.img =  new Image(this.txt);
            }

            this.img.setScaling(Scaling.fit);
        }

        /**
         * Passes this thumb's own texture, so the dialog draws the same texture object as the grid
         * cell.
         */
        private void ShowDlg(String key){
            AlbumDetail dlg = new AlbumDetail();
            dlg.show(key, txt);
        }

        /**
         * For placeholder thumbs pixmap is null, so the first call throws and the catch skips
         * txt.dispose(), leaving the shared textures alive. For downloaded thumbs both are
         * disposed, including a texture a detail dialog may still show.
         */
        public void shutdown(){
            try{
                this.pixmap.dispose();
                this.txt.dispose();
            }catch(Exception ex){

            }
        }
    }

    /**
     * Detail popup for one key: fetches its text, parses it as AlbumModel JSON and shows a dialog.
     */
    private class AlbumDetail{

        private Texture txt;

        public void show(final String key, Texture txt){
            this.txt = txt;
            TextLoad tl = new TextLoad(new ILoadEvent() {
                @Override
                public void LoadPixmal(Pixmap pixmap) {
                }

                @Override
                public void LoadTxt(String txt) {
                    // Any parse or layout exception is discarded, so a bad response shows no
                    // dialog.
                    try{
                        Json json = new Json();
                        AlbumModel ac = json.fromJson(AlbumModel.class, txt);
                        showdlg(key, ac);
                    }catch(Exception ex){

                    }
                }
            });

            tl.GetTxtTest(key);

        }


        /**
         * Lays out name, picture, info and view count at a fixed width of 800; the three text
         * labels share one style with a nine-patch frame background.
         */
        public void showdlg(String key, AlbumModel ac){
            final Dialog dialog = new Dialog("", AppContext.getInstance().skin, "dialog") {
                // Runs only for buttons registered through Dialog.button; the close button below
                // uses its own listener and removes the dialog without a sound.
                protected void result(Object object) {
                    SoundPlayer.getInstance().playSound(0);
                    remove();
                }
            };

            dialog.row();

            Label name = new Label(ac.name, AppContext.getInstance().skin);
            Label.LabelStyle ls = new Label.LabelStyle(AppContext.getInstance().font, Color.WHITE);
            NinePatch ninePatch = UIAlbum.this.skinatlas.createPatch("frame9patch");
            NinePatchDrawable npd = new NinePatchDrawable(ninePatch);
            ls.background = npd;

            name.setStyle(ls);
            name.setAlignment(1);
            dialog.add(name).center().top().fill().expand().height(70).width(800);
            dialog.row();

            Image img = new Image(this.txt);
            img.setScaling(Scaling.fit);
            dialog.add(img).fill().top().center().width(250).height(250);
            dialog.row();
            Label info = new Label(ac.info, AppContext.getInstance().skin);
            info.setStyle(ls);
            info.setWrap(true);
            dialog.add(info).center().fill().expand().height(140).width(800);

            dialog.row();
            int cnt =0;
            try {
                // Unboxes the stored count; a missing map or key makes this throw, and the count
                // shows as 0.
                cnt = GameSession.getInstance().progress.commonSaveData.Album.get(key);
            }catch(Exception ex){
                cnt = 0;
            }
            String b = UIAlbum.this.myBundle.get("album_cnt") + " " + cnt;
            Label l = new Label(b, AppContext.getInstance().skin);
            l.setStyle(ls);
            l.setWrap(true);
            l.setAlignment(1);
            dialog.add(l).center().fill().expand().height(70).width(800);
            dialog.row();

            TextButton tb = new TextButton(UIAlbum.this.myBundle.get("btn_close"), AppContext.getInstance().skin);
            tb.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, final float x,
                                    final float y) {
                    super.clicked(event, x, y);
                    dialog.remove();
                }
            });

            dialog.add(tb).center().bottom();
            // Minimum background size keeps the dialog at least 800x700 whatever its content.
            dialog.getBackground().setMinWidth(800);
            dialog.getBackground().setMinHeight(700);

            dialog.show(AppContext.getInstance().stage);

        }

    }


}
