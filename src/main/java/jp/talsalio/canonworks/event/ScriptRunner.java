/*
 * Runs scenario event scripts on a worker thread. runScript turns the script text for an ID into
 * lines, runLines walks them (handling loop blocks, message waits and Yes/No branches), and
 * executeCommand carries out each command against the shared game singletons. Screen work is
 * posted to the libGDX main thread with Gdx.app.postRunnable, and the worker then polls a flag
 * such as enabled, isLoading, isRunning, waiting or particles.finished every 100 ms until the main
 * side reports back. Because of these waits the entry point must not be called on the render
 * thread. Branch commands call runScript again on the same instance and return "exit" so the outer
 * run stops.
 */
package jp.talsalio.canonworks.event;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.combat.EffectManager;
import jp.talsalio.canonworks.combat.EnemyManager;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.MusicPlayer;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornctrl.ScriptCommand;
import jp.talsalio.canonworks.zornctrl.MapImageListener;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.ui.UIMapShow;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.ReMap;
import jp.talsalio.canonworks.zornmodel.data.userdata.ReMapSet;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemController;
import jp.talsalio.canonworks.zornmodel.randommap.MakeRandomMap;
import jp.talsalio.canonworks.zornmodel.spritelocate.EnemySpriteLocate;
import jp.talsalio.canonworks.zornmodel.virtualpad.BtnObject;
import jp.talsalio.canonworks.zornmodel.virtualpad.CanonBtnObject;

/**
 * イベントスクリプト実行エンジン。
 *
 * <p>シナリオのシアタースクリプトに書かれたイベントコマンドを解釈して実行する。</p>
 * <ol>
 *   <li>{@link #runScript(int)} でイベントIDに対応するスクリプトを行配列に分割し、{@link #runLines()} を呼び出す。</li>
 *   <li>{@link #runLines()} はコマンドを逐次実行し、YesNo選択で分岐先が決まった場合はそのIDを返す。</li>
 *   <li>{@link #executeCommand} はコマンド名ごとに処理を行い、画面操作は
 *       {@code Gdx.app.postRunnable} でメインスレッドへ委譲する。</li>
 * </ol>
 *
 * <p>メインスレッドとの同期は、フラグをスレッドからポーリングして待機することで行う。</p>
 */
public final class ScriptRunner {

    //MAP読み取り時の位置
    int mapX;
    /**
     * mapX and mapY are the tile column and row that setnoevent, oyakata, getitem and the WANA
     * commands act on. This class only reads them, so they must already hold the event's cell,
     * inside the current map, before runScript is called. They index mapAttribute and mapData
     * directly as [x][y].
     */
    int mapY;

    /** シナリオスクリプトの全行データ */
    public String[] scriptLines;
    /**
     * Branch script IDs parsed from the second and third arguments of the last MSGYESNO. runLines
     * reads index 1, or index 0 when autoPlay is set, and a stored -1 means no branch, so the
     * script goes on. Example: MSGYESNO:text,12,15 stores {12,15}, which gives branch 15 normally
     * and 12 under autoPlay.
     */
    private int[] choiceTargets = new int[2];
    /**
     * Lines of the block that a loop command repeats, or null when no loop is pending. runLines
     * fills it after a numeric mark and runs it loopcnt times in place of the current line. The
     * NumberFormatException raised by the next non-numeric mark sets it back to null.
     */
    private ArrayList<String> pendingLines=null;
    /**
     * Index of the first line after the repeated block; runLines jumps there once all repetitions
     * are done.
     */
    private int resumeLine=0;
    /**
     * Result of the last runLines call made inside runScript: -1 stops the run, any other value is
     * the ID of the branch script loaded next.
     */
    public int nextCommand=-1;
    /**
     * Raw text of the script being run. It is rewritten in place as line breaks are turned into
     * semicolons before it is split into scriptLines.
     */
    public String currentScript="";

    private HashMap<Integer,ArrayList<Thread>> waitingThreads=new HashMap<Integer,ArrayList<Thread>>();

    /**
     * スクリプト行配列を順次実行する。
     *
     * <p>loop指定による繰り返し、メッセージ表示の完了待ち、YesNo選択の分岐を扱いながら
     * {@code scriptLines} の全行を実行する。</p>
     *
     * @return -1=スクリプト終端まで実行完了またはexit; 0以上=YesNo選択による分岐先イベントID
     */
    public final int runLines() {        
        // ret is never changed, so every way out other than a Yes/No branch ends with -1. This
        // includes an exception thrown by any command, which the outer catch swallows.
        int ret=-1;
        try{
            //スクリプトループ
            int end = scriptLines.length;
            // loopcnt is how many times the current line, or the pending block, runs. It is set
            // from a loop command's returned mark and goes back to 1 after any other line.
            int loopcnt = 1;
            // end is read once, so it keeps the length of the array that existed when the run
            // started even if a nested runScript replaces scriptLines. Commands that call
            // runScript also return exit, so this loop stops before it reads the replaced array.
            for (int i = 0; i < end; i++){
                // Lines are trimmed before the empty check, so blank lines and lines of only
                // spaces or tabs are skipped without running a command. A line with no colon makes
                // cmds[1] throw and the outer catch ends the whole run. So does a command with
                // nothing after its colon, because split drops trailing empty strings.
                String strCmd = scriptLines[i].trim();
                if (strCmd.length()>0){
                    String mark="";
                    for (int j = 0; j < loopcnt; j++){
                        //モード実行
                        if (pendingLines!=null){
                            // Each pending line is split the same way as a normal line but is not
                            // trimmed, so block lines must carry no spaces around the command name
                            // to match it. An exit from any of them stops the rest of the block.
                            for(String cmd:pendingLines){
                                String[] cmds = cmd.split(":");//コマンド
                                mark=executeCommand(cmds[0],cmds[1].split(","));//引数
                                if (mark.equals("exit")) break;
                            }
                        }else{
                            String[] cmds = strCmd.split(":");//コマンド
                            // On the normal path the command's result becomes mark, and that mark
                            // then drives both the dialog wait and the loop parsing below.
                            mark=executeCommand(cmds[0],cmds[1].split(","));//引数
                            if (mark.equals("exit")) break;
                        }
                        // This second check is needed because the break inside the pending loop
                        // only leaves that for-each. Without it, the remaining repetitions of the
                        // block would still run after an exit.
                        if (mark.equals("exit")) break;
                    }
                    // After a repeated block, i is set so that the loop's i++ lands on
                    // resumeLine. Example: "loop" at 0, "(" at 1 and ")" at 3 give resumeLine 4,
                    // and the next line run is 4.
                    if (pendingLines!=null) i=resumeLine-1;
                    // Any mark other than exit, either the empty result or a loop count, falls
                    // through to the dialog wait and then to the loop parsing below.
                    if (!mark.equals("exit")){
                        boolean isFinish=false;
                        //YesNO or 待機制御
                        while(ScriptCommand.getInstance().waiting){
                            if (ScriptCommand.getInstance().finished){
                                isFinish=true;
                            }
                            try{Thread.sleep(100);}catch(Exception e){}
                        }
                        if (isFinish){
                            // Index 1 of choiceTargets is used normally and index 0 under
                            // autoPlay. A target of -1 means the dialog leads nowhere, and the
                            // script simply continues with the next line.
                            int idtrue =1;
                            if (ScriptCommand.getInstance().autoPlay) idtrue=0;
                            if (choiceTargets[idtrue] != -1) {
                                //分岐先をスクリプトの上位メソッドに通知
                                return choiceTargets[idtrue];
                            }
                        }
                        // MAPSHOW sets skipRequested before it posts its screen, so the script
                        // holds here until the main side clears the flag again.
                        while(ScriptCommand.getInstance().skipRequested){
                            try{Thread.sleep(100);}catch(Exception e){}
                        }
                        
                        //ループON
                        try{
                            // parseInt is what tells ordinary lines from loop heads. The empty
                            // mark of a normal command throws NumberFormatException, and the catch
                            // below resets the loop state. A loop command's numeric mark goes on
                            // to collect the lines it repeats.
                            loopcnt=Integer.parseInt(mark);
                            if (scriptLines[i+1].substring(0, 1).equals("(")) {
                                pendingLines=new ArrayList<String>();
                                String cmdrep = scriptLines[i+1].replace("(", "");
                                pendingLines.add(cmdrep);
                                int k;
                                // If no line contains ")", the scan runs to the end, resumeLine
                                // becomes end+1, and the outer loop finishes after the block has
                                // run.
                                for (k = i+2; k < end; k++){
                                    strCmd = scriptLines[k];
                                    if (strCmd.indexOf(")")>=0){
                                        cmdrep = scriptLines[k].replace(")", "");
                                        pendingLines.add(cmdrep);
                                        break;
                                    }else{
                                        pendingLines.add(strCmd);
                                    }
                                }
                                resumeLine = k+1;
                            }else{
                                 pendingLines=new ArrayList<String>();
                                 pendingLines.add(scriptLines[i+1]);
                                 resumeLine = i+2;
                            }
                        }catch(Exception e){
                            // This is reached for every ordinary line. It is also reached when the
                            // loop head is the last line (i+1 out of range) or is followed by an
                            // empty line (substring fails). In each case the script goes on one
                            // line at a time.
                            pendingLines=null;
                            loopcnt=1;
                        }
                    }else{
                        //途中終了
                        break;
                    }
                }
            }
        }catch(Exception e){
        }
        return ret;
    }

    /**
     * スクリプト終了時にゲーム側の状態を通常プレイに戻す。
     */
    public static void resetGameFlags(){
        //事態を初期化する。        
        GameSession.getInstance().counters.isSaving = false;
        // Undoes what runScript set up: after the saving flag and the player's action and motion
        // are set back to 0, the camera saved by backupCamera is restored and enterEvent is
        // matched by leaveEvent. runScript calls this once per finished run. A branch command that
        // starts another script therefore leads to one call from the nested run and another from
        // the outer one.
        StageControl.state.player.setAction(0);
        StageControl.state.player.motionSet = 0;
        MapView.restoreCamera();
        StageControl.leaveEvent();
    }
    
    /**
     * スクリプトコマンドを1件実行する。
     *
     * <p>コマンド名に対応する処理を順次評価し、マッチしたものだけ実行する。
     * 複数の {@code if} ブロックが並列評価されるため、先頭でマッチしなくても
     * 後段の独立コマンドが実行される場合がある。</p>
     *
     * <p>「exit」を返すと {@code runLines()} のループが中断される。
     * 空文字列は正常完了（次行継続）を意味する。</p>
     *
     * @param cmd    コマンド名（大文字小文字区別なし）
     * @param values コマンドに渡す引数の配列
     * @return "exit"=このコマンドでスクリプトを中断; loop指定時=繰り返し回数; ""=正常完了
     */
    private String executeCommand(String cmd, String[] values) {
        //=================================================================
        //空白/コメント(その他スクリプト関連)
        //=================================================================
        String strMark = "";
        //ループ回数
        if (cmd.equalsIgnoreCase("loop")){
            // A loop command only reports its count through the returned mark; runLines does the
            // repeating. A non-numeric count throws out of this method, and runLines' outer catch
            // then ends the whole run.
            int lpcnt = Integer.parseInt(values[0]);
            strMark=String.valueOf(lpcnt);
        }
        //wait
        if (cmd.equalsIgnoreCase("wait")){
            try{
                // Blocks the script thread for the given number of milliseconds. A negative or
                // non-numeric value, or an interrupt, is caught, and the script goes on at once.
                Thread.sleep(Integer.parseInt(values[0]));
            }catch(Exception e){
            }
        }
        //イベント有無チェック
        if (cmd.equalsIgnoreCase("ifevent")){
            try{
                // The arguments are: a key to test; a second value this command does not read; a
                // key and value to store when the tested key exists; and a key and value to store
                // when it does not. A key of -1 skips the store. Example: ifevent:A,x,B,1,C,2 with
                // A unset stores C=2. Too few arguments for the chosen path throw inside this try,
                // so the command then does nothing.
                String id = GameSession.getInstance().progress.commonSaveData.getMpEvent().get(values[0]);
                if (id == null){
                    if (!values[4].equals("-1")){
                        GameSession.getInstance().progress.commonSaveData.getMpEvent().put(values[4],values[5]);
                    }
                }else{
                    if (!values[2].equals("-1")){
                        GameSession.getInstance().progress.commonSaveData.getMpEvent().put(values[2],values[3]);
                    }
                }
            }catch(Exception e){
            }
        }
        //イベント登録
        if (cmd.equalsIgnoreCase("setevent")){
            // Stores the event key with the given value in the common save data, overwriting any
            // earlier value. Fewer than two arguments throw and end the run.
            GameSession.getInstance().progress.commonSaveData.getMpEvent().put(values[0],values[1]);
        }        
        //特定座標にイベント表示しない
        if (cmd.equalsIgnoreCase("setnoevent")){
            // The new attribute value is parsed first, so a bad argument ends the run before any
            // record or cell is touched.
            int value = Integer.parseInt(values[0]);
            //リマップ
            ReMapSet reMapSet=null;
            // The record set for the current scenario is found by scanning the whole list without
            // a break, so if two sets share a scenario ID, the last one wins. When none exists, a
            // new set is created and added to the list, so later lookups find it. The same
            // find-or-create step appears before every map record further down.
            for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
                if (obj.getSenarioid()==GameSession.getInstance().progress.saveData.getSenarioID()){
                    reMapSet = obj;
                }
            }
            if (reMapSet==null){
                reMapSet = new ReMapSet();
                reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
            }
            //指定タイルと同じIDを検索して全部を更新する
            int iMapAtr =MapView.currentMap.mapAttribute[mapX][mapY];
            for (int j=0;j<=MapView.currentMap.mapHeight;j++){
                if (MapView.currentMap.mapAttribute[mapX][j]==iMapAtr){
                    ReMap reMap=null;
                    // An existing record for the cell is updated in place rather than added again,
                    // so this code keeps one record per cell. The record copies the cell's current
                    // tile, so only the attribute differs from the live map.
                    for (ReMap obj : reMapSet.getLstReMap()){
                        if (obj.getMapx() == mapX && obj.getMapy() == j){
                            reMap = obj;
                            break;
                        }
                    }
                    if (reMap==null){
                        ReMap newreMap = new ReMap();
                        newreMap.setMapx(mapX);
                        newreMap.setMapy(j);
                        newreMap.setiMapAttrData(value);
                        newreMap.setIMapData(MapView.currentMap.mapData[mapX][j]);
                        reMapSet.getLstReMap().add(newreMap);
                    }else{
                        reMap.setMapx(mapX);
                        reMap.setMapy(j);
                        reMap.setiMapAttrData(value);
                        reMap.setIMapData(MapView.currentMap.mapData[mapX][j]);
                        reMap.setIMapData(MapView.currentMap.mapData[mapX][j]);
                    }
                    //即時反映
                    MapView.currentMap.mapAttribute[mapX][j]=value;
                }
            }
        }
        // Opens a facility screen by posting openFacility to the main thread and blocking until
        // isLoading is cleared. isLoading is set before the post so the loop cannot see a leftover
        // false value and return at once. isGameOver is cleared so no earlier value survives the
        // visit. The next five commands follow the same steps with other facility numbers.
        if (cmd.equalsIgnoreCase("souko")){
            GameSession.getInstance().counters.isGameOver = false;
            GameSession.getInstance().counters.isLoading = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().openFacility(1);
                }
            });
            // There is no timeout: the script thread stays here until the main side sets isLoading
            // back to false. An interrupt only prints the trace, and the loop keeps waiting.
            while(GameSession.getInstance().counters.isLoading){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        if (cmd.equalsIgnoreCase("precanon")){
            GameSession.getInstance().counters.isGameOver = false;
            GameSession.getInstance().counters.isLoading = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().openFacility(3);
                }
            });
            while(GameSession.getInstance().counters.isLoading){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        if (cmd.equalsIgnoreCase("yasuke")){
            GameSession.getInstance().counters.isGameOver = false;
            GameSession.getInstance().counters.isLoading = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().openFacility(4);
                }
            });
            while(GameSession.getInstance().counters.isLoading){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        if (cmd.equalsIgnoreCase("shelltrade")){
            GameSession.getInstance().counters.isGameOver = false;
            GameSession.getInstance().counters.isLoading = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().openFacility(7);
                }
            });
            while(GameSession.getInstance().counters.isLoading){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        if (cmd.equalsIgnoreCase("sankichi")){
            GameSession.getInstance().counters.isGameOver = false;
            GameSession.getInstance().counters.isLoading = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().openFacility(5);
                }
            });
            while(GameSession.getInstance().counters.isLoading){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        if (cmd.equalsIgnoreCase("kiyowa")){
            GameSession.getInstance().counters.isGameOver = false;
            GameSession.getInstance().counters.isLoading = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().openFacility(6);
                }
            });
            while(GameSession.getInstance().counters.isLoading){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        // Looks at the event cell and up to three cells to its left, stopping at column 0, and
        // counts attribute 40. Three hits choose the left-facing layout. Example: mapX=5 with
        // attribute 40 at columns 5, 4 and 3 stops at i=3 with boFlg true, giving evx=4. With only
        // two hits, the sprite faces right and evx is 6.
        if (cmd.equalsIgnoreCase("oyakata")){
            //イベント位置から左3マス以内の属性40を数える
            int x=0;
            boolean boFlg =false;//左向きか右向きか
            for (int i=mapX;i>=(mapX-3);i--){
                if (i<0) break;
                if (MapView.currentMap.mapAttribute[i][mapY]==40) x=x+1;
                if (x>=3) {
                    boFlg=true;//左向き
                    break;
                }
                
            }
            // evx and evy are the cell next to the event on the chosen side. They are passed to
            // MapView.recordReMap only after the whole scene has finished.
            int evx=0,evy=0;
            if (boFlg){
                evx=mapX-1;
                evy=mapY;
            }else{
                evx=mapX+1;
                evy=mapY;
            }
            // finished is cleared on the script thread before posting, so the wait below cannot be
            // satisfied by a value left over from an earlier effect. The runnable sets it true
            // once the sprite is built.
            StageControl.state.particles.finished=false;
            final boolean leftSide=boFlg;//左向きか？
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {                    
                    //親方表示
                    EffectManager em = StageControl.state.particles;
                    em.mode=0;
                    em.finished=false;
                    // The texture and sprite are created inside the runnable because libGDX
                    // textures need the main thread's GL context. px places the sprite 720 pixels
                    // up, less the effect's riseOffset.
                    em.texture=new Texture(Gdx.files.internal("senariofile/oyakata.png"));
                    em.movingSprite=new Sprite(em.texture);
                    TileMapRenderer renderer = MapView.mapViewport;
                    float px = 720-em.riseOffset;
                    float x = 0;//画面表示座標
                    if (leftSide){
                        // Screen x is a tile column times 64 minus the scroll in pixels. Example:
                        // mapX=10 facing left, with startCol*tileSize+offsetX3 = 100, gives
                        // (7*64)-100 = 348. Facing right, the sprite uses column mapX+1 instead,
                        // giving (11*64)-100 = 604.
                        x = ((mapX-3) * TextureGridActor.tileSize) - (renderer.startCol * TextureGridActor.tileSize + renderer.offsetX3);
                        em.movingSprite.setPosition(x, px);
                        //向き調整
                        em.movingSprite.flip(true, false);
                    }else{
                        x = ((mapX+1) * TextureGridActor.tileSize) - (renderer.startCol * TextureGridActor.tileSize + renderer.offsetX3);                        
                        em.movingSprite.setPosition(x, px);
                        em.movingSprite.flip(false, false);
                    }
                    em.finished=true;
                }
            });
            //完了待ち
            while(StageControl.state.particles.finished==false){
                //APP側のRunnable完了待ち
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            StageControl.state.particles.finished=false;
            // setMode(1) starts the next phase of the effect. This method does not set finished
            // again after it, so the wait below depends on the effect side marking the phase done.
            StageControl.state.particles.setMode(1);

            //切り替え完了待ち
            while(StageControl.state.particles.finished==false){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            
            // isGameOver is cleared just before facility 0 opens, so after the wait it holds only
            // the result of that visit. It is tested twice below, once to pick the miss picture
            // and once to run the follow-up script.
            GameSession.getInstance().counters.isGameOver = false;
            GameSession.getInstance().counters.isLoading = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().openFacility(0);
                }
            });
            while(GameSession.getInstance().counters.isLoading){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            if (GameSession.getInstance().counters.isGameOver){
                StageControl.state.particles.finished=false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {                        
                        //親方 ミス
                        EffectManager em = StageControl.state.particles;
                        em.finished=false;
                        try{
                            // The old texture is disposed on the main thread before it is
                            // replaced, since GL resources must be released there; a failure in
                            // dispose is ignored. setRegion resets the texture coordinates, so the
                            // left-side flip is applied again afterwards.
                            if (em.texture!=null) em.texture.dispose();
                        }catch(Exception e){}
                        em.texture=new Texture(Gdx.files.internal("senariofile/oyakata2.png"));
                        em.movingSprite.setRegion(em.texture);
                        if (leftSide){
                            em.movingSprite.flip(true, false);
                        }else{
                            em.movingSprite.flip(false, false);
                        }
                        em.finished=true;
                    }
                });
                while(StageControl.state.particles.finished==false){
                    //APP側のRunnable完了待ち
                    try{
                        Thread.sleep(100);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }

            }           
                
            StageControl.state.particles.finished=false;
            // Mode 2 is waited on in the same way as mode 1, with finished cleared first so the
            // previous phase's true value is not taken as done.
            StageControl.state.particles.setMode(2);

            //切り替え完了待ち
            while(StageControl.state.particles.finished==false){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
 
            StageControl.state.particles.finished=false;
            // disposeTexture is posted so the GL resources are released on the main thread. The
            // loop again waits for finished, which this runnable does not set itself.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    //エフェクト開放
                    StageControl.state.particles.disposeTexture();
                }
            });
            while(StageControl.state.particles.finished==false){
                //APP側のRunnable完了待ち
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }

            // The neighbouring cell is recorded only after the effect and the facility have both
            // finished. On a game over, script 41 runs nested on this instance and isGameOver is
            // cleared afterwards. exit then stops the current script so it does not carry on with
            // the replaced lines.
            MapView.recordReMap(evx, evy);
            if (GameSession.getInstance().counters.isGameOver){
                runScript(41);
                GameSession.getInstance().counters.isGameOver = false;
                return "exit";
            }
        }
        
        //----------------------------------------------------------------------
        //マップ表示
        //----------------------------------------------------------------------
        if (cmd.equalsIgnoreCase("MAPSHOW")){
            final String text = values[0];
            // skipRequested is set here on the script thread, before posting, so runLines is
            // already holding when this command returns. The runnable sets it again together with
            // isLoading.
            ScriptCommand.getInstance().skipRequested = true;
            Gdx.app.postRunnable(new Runnable(){
                @Override
                public void run(){
                    AppContext appContext = AppContext.getInstance();
                    GameSession.getInstance().counters.isLoading = true;
                    ScriptCommand.getInstance().skipRequested = true;
                    appContext.mapShow = new UIMapShow();
                    appContext.menu = new Table();
                    appContext.menu.setFillParent(true);//パレントを画面いっぱいにする。
                    NinePatchDrawable drawable = new NinePatchDrawable(appContext.atlas.createPatch("lblback03"));
                    appContext.menu.setBackground(drawable);
                    appContext.mapShow.setImageMap();
                    float wtBase = appContext.mapShow.pixw;
                    float htBase = appContext.mapShow.pixh;
                    float fDefaultSize=0; //表示サイズ（縦長の場合幅）
                    float wt = 0;
                    float ht = 0;
                    // The map image is scaled to fit. A wide image gets width 800 and a
                    // proportional height; a tall or square one gets height 650 and a proportional
                    // width. Example: 1600x1200 gives 800x600, and 500x1000 gives 325x650. In the
                    // wide branch the width line always works out to 800.
                    if (wtBase>htBase){
                        fDefaultSize = 800; //幅を画面の幅
                        ht = htBase * (fDefaultSize/wtBase);
                        //幅調整
                        fDefaultSize = 800;
                        wt = wtBase * (fDefaultSize/wtBase);
                    }else{
                        fDefaultSize = 650; //縦を画面の高さ
                        ht = htBase * (fDefaultSize/htBase);
                        wt = wtBase * (fDefaultSize/htBase);
                    }
                    appContext.menu.add(appContext.mapShow.getImageMap()).width(wt).height(ht).expand();   
                    //キャッチ登録
		    appContext.mapShow.getImageMap().addListener(new MapImageListener(appContext));
                    appContext.sceneManager.buildMenu(appContext.stage);
                }
            });
        }
        
        //----------------------------------------------------------------------
        //補給
        //----------------------------------------------------------------------
        if (cmd.equalsIgnoreCase("HOKYUUZYO")){
            final String text = values[0];
            // Refills every held item whose list index equals one of the three equipped slot
            // indices: its use count and use time go back to their maximums. The six weapon and
            // defence counters in the save data are reset to their maximums each time such an item
            // is found.
            SaveData saveData = GameSession.getInstance().progress.saveData;
            for (int i=0;i<saveData.getLstHasItem().size;i++){
                HasItem obj = saveData.getLstHasItem().get(i);
                if (saveData.getiItemWeapon()==i || saveData.getiItemDefence()==i || saveData.getiItemOption()==i){
                    //装備中アイテム
                    obj.setiUseCount(obj.getiUseMaxCount());
                    GameSession.getInstance().progress.saveData.iWeapon1Count=GameSession.getInstance().progress.saveData.iWeapon1MaxCount;
                    GameSession.getInstance().progress.saveData.iWeapon2Count=GameSession.getInstance().progress.saveData.iWeapon2MaxCount;
                    GameSession.getInstance().progress.saveData.iDefCount=GameSession.getInstance().progress.saveData.iDefMaxCount;
                    obj.setiUseTime(obj.getiUseMaxTime());
                    GameSession.getInstance().progress.saveData.iWeapon1Time=GameSession.getInstance().progress.saveData.iWeapon1MaxTime;
                    GameSession.getInstance().progress.saveData.iWeapon2Time=GameSession.getInstance().progress.saveData.iWeapon2MaxTime;
                    GameSession.getInstance().progress.saveData.iDefTime=GameSession.getInstance().progress.saveData.iDefMaxTime;
                }
            }
            // waiting is set before the post so the wait in runLines cannot miss it. finished is
            // cleared so this talk is not treated as a Yes/No answer.
            ScriptCommand.getInstance().waiting = true;
            ScriptCommand.getInstance().finished = false;
            Gdx.app.postRunnable(new Runnable(){
                @Override
                public void run(){
                    //Talk break
                    AppContext.getInstance().showTalk(false,text,null);
                }
            });
        }
        
        //----------------------------------------------------------------------
        //戦場離脱
        //----------------------------------------------------------------------
        if (cmd.equalsIgnoreCase("exitcanon")){
            //離脱数カウント
            GameSession.getInstance().progress.commonSaveData.ESCAPECOUNT=GameSession.getInstance().progress.commonSaveData.ESCAPECOUNT+1;
            // Leaving the battle runs four handshakes in order: fade out, reset the game, fade in,
            // unpause. Each time, a flag is cleared before the runnable is posted and the thread
            // waits until the main side sets it back. Clearing it after posting could miss a quick
            // reply and wait for ever. Here that flag is enabled.
            ScriptCommand.getInstance().enabled = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    //戦闘終了
                    AppContext.getInstance().setControlsVisible(false);                    
                    AppContext.getInstance().prepareFade("fade-black.png", AppContext.getInstance().bundle.get("canon_escape"));
                    AppContext.getInstance().fader.doFadeOut();
                }
            });
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            // isRunning is cleared before the reset is posted. The wait below ends only when the
            // main side sets it true again after this runnable has run.
            GameSession.getInstance().counters.isRunning = false;

            //ゲーム画面を以前の状態に戻す
            Gdx.app.postRunnable(new Runnable(){
                @Override
                public void run(){
                    //モンスターを消して
                    StageControl.state.particles.clearEntries(); 
                    // Clearing the particle entries comes before resetGame, and the assets are
                    // initialised again and the player updated afterwards, all in one main-thread
                    // pass.
                    AppContext.getInstance().sceneManager.resetGame();
                    //下位レイヤーキャラ消去
                    PadLayout.lifeGauge.findStatusRegion();
                    //スクリプト実行 状態復旧                    
                    AppContext.getInstance().sceneManager.initAssets();
                    StageControl.state.player.update();
                }
            });
            //完了待ち
            while(!GameSession.getInstance().counters.isRunning){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            
            // paused stays true through the fade-in and unpause steps and is cleared only once
            // both have reported back. skipNextStep is called once before those steps and once
            // after them.
            ScriptCommand.getInstance().paused = true;
            StageControl.state.player.skipNextStep();
            ScriptCommand.getInstance().enabled = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().fader.doFadeIn();
                }
            });
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            ScriptCommand.getInstance().enabled = false;   
            //ゲーム再開処理      
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {                    
                    //ポーズ解除
                    AppContext.getInstance().unpause();
                }
            });
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            ScriptCommand.getInstance().paused = false;
            //事態から復帰
            StageControl.state.player.skipNextStep();
            // exit ends the current script. The escape count was raised at the very start, so it
            // counts even if a later step never returns.
            return "exit";
        }
        
        //----------------------------------------------------------------------
        //キャラクター表示 / 仕様なし
        //----------------------------------------------------------------------
        if (cmd.equalsIgnoreCase("loadspr")){
        }
        //キャラクター/戦艦消去演出
        if (cmd.equalsIgnoreCase("deadmotion")){
        }
        //キャラクター表示処理
        if (cmd.equalsIgnoreCase("showspr")){
        }
        //キャラクター動作1
        if (cmd.equalsIgnoreCase("patternspr")){
        }
        //キャラクター動作3
        if (cmd.equalsIgnoreCase("PATTERNSPR3")){        
        }
        //キャラクター移動
        if (cmd.equalsIgnoreCase("movespr")){
        }
        //キャラクター移動2
        if (cmd.equalsIgnoreCase("MOVESPR2")){
        }
        if (cmd.equalsIgnoreCase("RUNMOVESPR2")){
        }
        if (cmd.equalsIgnoreCase("WAITMOVESPR2")){
        }
        if (cmd.equalsIgnoreCase("CLEANMOVESPR2")){
        }
        //射撃用エフェクトスプライト生成初期化
        if (cmd.equalsIgnoreCase("INITSHOTEFFECT")){
        }
        //射撃用エフェクトスプライト
        if (cmd.equalsIgnoreCase("SHOTEFFECT1")){
        }
        if (cmd.equalsIgnoreCase("SHOTEFFECT2")){
        }
        if (cmd.equalsIgnoreCase("SHOTEFFECT3")){
        }
        //弾着エフェクト
        if (cmd.equalsIgnoreCase("PATTERNSPR2")){
        }
        //エフェクト動作
        if (cmd.equalsIgnoreCase("SHOWEFFECT1")){            
        }
        if (cmd.equalsIgnoreCase("SHOWEFFECT2")){            
        }
        if (cmd.equalsIgnoreCase("SHOWEFFECT3")){            
        }
        //キャラクター消去1
        if (cmd.equalsIgnoreCase("delspr")){
        }
        //キャラクター消去2
        if (cmd.equalsIgnoreCase("unloadspr")){
        }
        //=================================================================
        // 罠系
        //=================================================================
        //罠消滅
        if (cmd.equalsIgnoreCase("DELWANA")){
            // Scans every cell of the current map and turns each cell whose attribute is one of 90
            // to 97 or 70 into attribute 0 with tile 17, both in this scenario's records and on
            // the live map. The record set is looked up again for each matching cell: the first
            // match creates it and later ones reuse it. Unlike the single-cell traps, this command
            // does not return exit.
            for (int j=0;j<MapView.currentMap.mapHeight;j++){
                for (int i=0;i<MapView.currentMap.mapWidth;i++){
                    int iMapData = MapView.currentMap.mapAttribute[i][j];
                    boolean isWana = false;
                    if (iMapData==90 || iMapData==91 ||iMapData==92 ||iMapData==93 ||iMapData==94 ||
                        iMapData==95 || iMapData==96 ||iMapData==97 || iMapData==70){
                        isWana=true;
                    }
                    if (isWana){
                        
                        ReMapSet reMapSet=null;
                        for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
                            if (obj.getSenarioid()==GameSession.getInstance().progress.saveData.getSenarioID()){
                                reMapSet = obj;
                            }
                        }
                        if (reMapSet==null){
                            reMapSet = new ReMapSet();
                            reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                            GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
                        }
                        ReMap reMap=null;
                        for (ReMap obj : reMapSet.getLstReMap()){
                            if (obj.getMapx() == i && obj.getMapy() == j){
                                reMap = obj;
                                break;
                            }
                        }
                        if (reMap==null){
                            ReMap newreMap = new ReMap();
                            newreMap.setMapx(i);
                            newreMap.setMapy(j);
                            newreMap.setiMapAttrData(0);
                            newreMap.setIMapData(17);
                            reMapSet.getLstReMap().add(newreMap);
                        }else{
                            reMap.setMapx(i);
                            reMap.setMapy(j);
                            reMap.setiMapAttrData(0);
                            reMap.setIMapData(17);
                        }
                        MapView.currentMap.mapAttribute[i][j]=0;
                        MapView.currentMap.mapData[i][j]=17;
                    }
                }
            }
        }
        
        //罠01: 人物の残HPが半減する。（最悪でも１となる）
        if (cmd.equalsIgnoreCase("WANA01")){
            //人物の残HPが半減する。（最悪でも１となる）
            int life=GameSession.getInstance().progress.saveData.iLife/2;
            // Life is halved with integer division and never drops below 1. Example: 7 becomes 3,
            // and 1 becomes 0, which is raised to 1.
            if (life<=0) life=1;
            GameSession.getInstance().progress.saveData.iLife = life;
            SoundPlayer.getInstance().playSound(9);
            //初期値指定
            int playerx=StageControl.state.player.screenX;
            int playery=StageControl.state.player.screenY;
            //表示
            StageControl.state.particles.spawnEffect(6,playerx,playery);
            //爆風を表示する。距離指定で当たり判定する。
            float P1C1x = StageControl.state.player.pixelX+StageControl.state.player.frameSize/2;//中心判定(半径)
            // The blast centre is the player's pixel position plus half the frame size. Only
            // enemies flagged EnemyEnabledStandby are tested against it, and a null enemy list
            // skips the test entirely.
            float P1C1y = StageControl.state.player.pixelY+StageControl.state.player.frameSize/2;
            //当たり判定
            if (StageControl.state.enemies!=null){
                for (EnemyManager manager:StageControl.state.enemies){
                    for(EnemySpriteLocate ka:manager.enemies){
                        if (ka.EnemyEnabledStandby){
                            //敵C
                            float P2Cx = ka.getMapPxC();//中心判定
                            float P2Cy = ka.getMapPyC();
                            //距離算出
                            float diffX = P1C1x > P2Cx ? P1C1x - P2Cx : P2Cx - P1C1x;
                            float diffY = P1C1y > P2Cy ? P1C1y - P2Cy : P2Cy - P1C1y;
                            // Distance is the Euclidean length of the absolute differences,
                            // truncated to int before the radius test. Example: differences of 90
                            // and 90 give 127.28, truncated to 127, which is within 128, so that
                            // enemy's life is set to 0 and drop is called.
                            int nDist = (int) Math.sqrt((double)(diffX*diffX)+(diffY*diffY));
                            if (nDist<=128){
                                ka.iLife = 0;
                                ka.drop();
                            }
                        }
                    }
                }
            }
            //消滅させる。
            //リマップ
            ReMapSet reMapSet=null;
            // After the blast, the trap's own cell is recorded and set on the live map as
            // attribute 0 and tile 17. exit then stops the script, so lines after a trap command
            // never run. WANA02, WANA03 and WANA05 to WANA08 end the same way.
            for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
                if (obj.getSenarioid()==GameSession.getInstance().progress.saveData.getSenarioID()){
                    reMapSet = obj;
                }
            }
            if (reMapSet==null){
                reMapSet = new ReMapSet();
                reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
            }
            
            ReMap reMap=null;
            for (ReMap obj : reMapSet.getLstReMap()){
                if (obj.getMapx() == mapX && obj.getMapy() == mapY){
                    reMap = obj;
                    break;
                }
            }
            if (reMap==null){
                ReMap newreMap = new ReMap();
                newreMap.setMapx(mapX);
                newreMap.setMapy(mapY);
                newreMap.setiMapAttrData(0);
                newreMap.setIMapData(17);
                reMapSet.getLstReMap().add(newreMap);
            }else{
                reMap.setMapx(mapX);
                reMap.setMapy(mapY);
                reMap.setiMapAttrData(0);
                reMap.setIMapData(17);
            }
            //即時反映
            MapView.currentMap.mapAttribute[mapX][mapY]=0;
            MapView.currentMap.mapData[mapX][mapY]=17;
            return "exit";
        }

        //罠02: 人物の残HPを1にする
        if (cmd.equalsIgnoreCase("WANA02")){
            //人物の残HPを1にする
            GameSession.getInstance().progress.saveData.iLife = 1;
            // Life is set straight to 1 rather than halved, and the blast radius below is 192
            // instead of 128.
            SoundPlayer.getInstance().playSound(9);
            //初期値指定
            int playerx=StageControl.state.player.screenX;
            int playery=StageControl.state.player.screenY;
            //表示
            StageControl.state.particles.spawnEffect(7,playerx,playery);

            //爆風を表示する。距離指定で当たり判定する。
            float P1C1x = StageControl.state.player.pixelX+StageControl.state.player.frameSize/2;//中心判定(半径)
            float P1C1y = StageControl.state.player.pixelY+StageControl.state.player.frameSize/2;
            //当たり判定
            if (StageControl.state.enemies!=null){
                for (EnemyManager manager:StageControl.state.enemies){
                    for(EnemySpriteLocate ka:manager.enemies){
                        if (ka.EnemyEnabledStandby){
                            //敵C
                            float P2Cx = ka.getMapPxC();//中心判定
                            float P2Cy = ka.getMapPyC();
                            //距離算出
                            float diffX = P1C1x > P2Cx ? P1C1x - P2Cx : P2Cx - P1C1x;
                            float diffY = P1C1y > P2Cy ? P1C1y - P2Cy : P2Cy - P1C1y;
                            int nDist = (int) Math.sqrt((double)(diffX*diffX)+(diffY*diffY));
                            // Truncation counts borderline enemies as hit. Example: differences of
                            // 150 and 120 give 192.09, truncated to 192, which is within 192.
                            if (nDist<=192){
                                ka.iLife = 0;
                                ka.drop();
                            }
                        }
                    }
                }
            }
            //消滅させる。
            ReMapSet reMapSet=null;
            for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
                if (obj.getSenarioid()==GameSession.getInstance().progress.saveData.getSenarioID()){
                    reMapSet = obj;
                }
            }
            if (reMapSet==null){
                reMapSet = new ReMapSet();
                reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
            }
            
            ReMap reMap=null;
            for (ReMap obj : reMapSet.getLstReMap()){
                if (obj.getMapx() == mapX && obj.getMapy() == mapY){
                    reMap = obj;
                    break;
                }
            }
            if (reMap==null){
                ReMap newreMap = new ReMap();
                newreMap.setMapx(mapX);
                newreMap.setMapy(mapY);
                newreMap.setiMapAttrData(0);
                newreMap.setIMapData(17);
                reMapSet.getLstReMap().add(newreMap);
            }else{
                reMap.setMapx(mapX);
                reMap.setMapy(mapY);
                reMap.setiMapAttrData(0);
                reMap.setIMapData(17);
            }
            //即時反映
            MapView.currentMap.mapAttribute[mapX][mapY]=0;
            MapView.currentMap.mapData[mapX][mapY]=17;
            return "exit";
        }

        //罠03: 装備解除
        if (cmd.equalsIgnoreCase("WANA03")){
            // Unequips the weapon, defence and option slots by passing -1 to each. Life and
            // enemies are not touched by this trap.
            SoundPlayer.getInstance().playSound(1);
            //初期値指定
            int playerx=StageControl.state.player.screenX;
            int playery=StageControl.state.player.screenY;
            //表示
            StageControl.state.particles.spawnEffect(2,playerx,playery);
            //装備を解除する
            SaveData saveData = GameSession.getInstance().progress.saveData;
            saveData.doEqItemWeapon(-1);
            saveData.doEqItemDefence(-1);
            saveData.doEqItemOption(-1);
            //消滅させる。
            ReMapSet reMapSet=null;
            for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
                if (obj.getSenarioid()==GameSession.getInstance().progress.saveData.getSenarioID()){
                    reMapSet = obj;
                }
            }
            if (reMapSet==null){
                reMapSet = new ReMapSet();
                reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
            }
            
            ReMap reMap=null;
            for (ReMap obj : reMapSet.getLstReMap()){
                if (obj.getMapx() == mapX && obj.getMapy() == mapY){
                    reMap = obj;
                    break;
                }
            }
            if (reMap==null){
                ReMap newreMap = new ReMap();
                newreMap.setMapx(mapX);
                newreMap.setMapy(mapY);
                newreMap.setiMapAttrData(0);
                newreMap.setIMapData(17);
                reMapSet.getLstReMap().add(newreMap);
            }else{
                reMap.setMapx(mapX);
                reMap.setMapy(mapY);
                reMap.setiMapAttrData(0);
                reMap.setIMapData(17);
            }
            //即時反映
            MapView.currentMap.mapAttribute[mapX][mapY]=0;
            MapView.currentMap.mapData[mapX][mapY]=17;
            return "exit";
        }
        
        //罠04: HP半減して次の階へ
        if (cmd.equalsIgnoreCase("WANA04")){
            //人物の残HPが半減する。（最悪でも１となる）
            int life=GameSession.getInstance().progress.saveData.iLife/2;
            // Life is halved as in WANA01. The command then moves to the next floor through the
            // same sequence as gonextrandom, but without changing dtype or floor first, and it
            // records no map cell.
            if (life<=0) life=1;
            GameSession.getInstance().progress.saveData.iLife = life;
            int floor=1;
            //ボス階 チェック
            MakeRandomMap makeRandomMap = new MakeRandomMap(null);
            // isBossFloor is asked about floor+1, the floor about to be entered. Its result is
            // copied into a final local so the runnable can read it; only the value -1 is tested
            // below.
            floor=makeRandomMap.isBossFloor(GameSession.getInstance().progress.commonSaveData.floor+1);
            final int bossfloor=floor;
            // enabled is cleared before the fade-out is posted, so the wait below sees only the
            // reply to this fade.
            ScriptCommand.getInstance().enabled = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().setControlsVisible(false);
                    String strTmp="";
                    //ダンジョン種別ごとの名称
                    int nFloor2 = GameSession.getInstance().progress.commonSaveData.floor+1;//次の階
                    // The fade text is the dungeon name for dtype 0, 1 or 2 (empty for any other
                    // dtype), followed by the next floor number and the kai bundle text. When
                    // isBossFloor returned something other than -1, the text is instead the floor
                    // number with a boss message, chosen by isLastStage.
                    if (GameSession.getInstance().progress.commonSaveData.dtype==0){
                        strTmp=AppContext.getInstance().bundle.get("dan_01");
                    }else if(GameSession.getInstance().progress.commonSaveData.dtype==1){
                        strTmp=AppContext.getInstance().bundle.get("dan_02");
                    }else if(GameSession.getInstance().progress.commonSaveData.dtype==2){
                        strTmp=AppContext.getInstance().bundle.get("dan_03");
                    }
                    //フロア情報     
                    if (bossfloor==-1){
                        if (GameSession.getInstance().progress.isBossReached(nFloor2)){
                            //最終フロアに到達しました
                            AppContext.getInstance().prepareFade("fade-black.png", strTmp+nFloor2+AppContext.getInstance().bundle.get("kai")+" "+AppContext.getInstance().bundle.get("talk_final_floor"));
                        }else{
                            //次の階層へ進みます
                            AppContext.getInstance().prepareFade("fade-black.png", strTmp+nFloor2+AppContext.getInstance().bundle.get("kai"));
                        }
                        AppContext.getInstance().fader.doFadeOut();
                    }else{
                        //ラスボスか
                        if (GameSession.getInstance().progress.isLastStage(nFloor2)){
                            AppContext.getInstance().prepareFade("fade-black.png", nFloor2+AppContext.getInstance().bundle.get("talk_final_boss"));
                            AppContext.getInstance().fader.doFadeOut();
                        }
                        else{
                            AppContext.getInstance().prepareFade("fade-black.png", nFloor2+AppContext.getInstance().bundle.get("talk_boss"));
                            AppContext.getInstance().fader.doFadeOut();
                        }
                    }
                }
                
            });
            //完了待ち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            // isRunning is cleared so the wait after the floor switch ends only once the main side
            // sets it back.
            GameSession.getInstance().counters.isRunning = false;

            //次のフロアへ切り替える
            Gdx.app.postRunnable(new Runnable(){
                @Override
                public void run(){
                    //次フロアチェック
                    int floor=new MakeRandomMap(null).isBossFloor(GameSession.getInstance().progress.commonSaveData.floor+1);
                    
                    int mnCnt = GameSession.getInstance().progress.commonSaveData.floor+1;//次フロア
                    if (GameSession.getInstance().progress.isBossReached(mnCnt)){
                        AppContext.getInstance().sceneManager.enterLastFloor();
                    }else{
                        if (floor!=-1){
                            AppContext.getInstance().sceneManager.startRandomFloor();
                        }else{
                            //次フロアへ
                            AppContext.getInstance().sceneManager.nextFloor();
                        }
                    }
                }
            });
            //完了待ち
            while(!GameSession.getInstance().counters.isRunning){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            
            ScriptCommand.getInstance().paused = true;
            // The 800 ms sleep with paused set comes between the floor switch and the fade-in, so
            // the new floor has that long before it is shown.
            try{Thread.sleep(800);}catch(InterruptedException e){e.printStackTrace();};
            ScriptCommand.getInstance().enabled = false;            
            //初期化OKになったら画面を表示する
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    //ゲーム画面を表示
                    AppContext.getInstance().fader.doFadeIn();
                }
            });
            //完了まち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            ScriptCommand.getInstance().enabled = false;
            //ゲーム再開処理            
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {                
                    //ポーズ解除
                    AppContext.getInstance().unpause();
                }
            });
            //完了まち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }                
            //事態から復帰
            StageControl.state.player.skipNextStep();
            StageControl.state.player.skipNextStep();
            ScriptCommand.getInstance().paused = false;
            return "exit";
        }

        //罠05
        if (cmd.equalsIgnoreCase("WANA05")){
            // Sets spawnPaused and clears bossMode, then records and clears its own cell like the
            // other traps. WANA08 sets the opposite pair.
            StageControl.spawnPaused = true;
            StageControl.bossMode=false;
            //消滅させる。
            ReMapSet reMapSet=null;
            for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
                if (obj.getSenarioid()==GameSession.getInstance().progress.saveData.getSenarioID()){
                    reMapSet = obj;
                }
            }
            if (reMapSet==null){
                reMapSet = new ReMapSet();
                reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
            }
            
            ReMap reMap=null;
            for (ReMap obj : reMapSet.getLstReMap()){
                if (obj.getMapx() == mapX && obj.getMapy() == mapY){
                    reMap = obj;
                    break;
                }
            }
            if (reMap==null){
                ReMap newreMap = new ReMap();
                newreMap.setMapx(mapX);
                newreMap.setMapy(mapY);
                newreMap.setiMapAttrData(0);
                newreMap.setIMapData(17);
                reMapSet.getLstReMap().add(newreMap);
            }else{
                reMap.setMapx(mapX);
                reMap.setMapy(mapY);
                reMap.setiMapAttrData(0);
                reMap.setIMapData(17);
            }
            //即時反映
            MapView.currentMap.mapAttribute[mapX][mapY]=0;
            MapView.currentMap.mapData[mapX][mapY]=17;
            return "exit";
        }

        //罠06: 装備中アイテムの使用回数・時間をリセット
        if (cmd.equalsIgnoreCase("WANA06")){
            // Each equipped item has its use count and use time set to 0, and the save data's two
            // weapon counts and times set to 1. The defence counters are left as they are.
            SoundPlayer.getInstance().playSound(4);
            //初期値指定
            int playerx=StageControl.state.player.screenX;
            int playery=StageControl.state.player.screenY;
            //表示
            StageControl.state.particles.spawnEffect(8,playerx,playery);
            //所持アイテムリセット
            SaveData saveData = GameSession.getInstance().progress.saveData;
            for (int i=0;i<saveData.getLstHasItem().size;i++){
                HasItem obj = saveData.getLstHasItem().get(i);
                if (saveData.getiItemWeapon()==i || saveData.getiItemDefence()==i || saveData.getiItemOption()==i){
                    //装備中アイテム
                    obj.setiUseCount(0);
                    GameSession.getInstance().progress.saveData.iWeapon1Count=1;
                    GameSession.getInstance().progress.saveData.iWeapon2Count=1;
                    obj.setiUseTime(0);
                    GameSession.getInstance().progress.saveData.iWeapon1Time=1;
                    GameSession.getInstance().progress.saveData.iWeapon2Time=1;
                }
            }
            //消滅させる。
            ReMapSet reMapSet=null;
            for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
                if (obj.getSenarioid()==GameSession.getInstance().progress.saveData.getSenarioID()){
                    reMapSet = obj;
                }
            }
            if (reMapSet==null){
                reMapSet = new ReMapSet();
                reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
            }
            
            ReMap reMap=null;
            for (ReMap obj : reMapSet.getLstReMap()){
                if (obj.getMapx() == mapX && obj.getMapy() == mapY){
                    reMap = obj;
                    break;
                }
            }
            if (reMap==null){
                ReMap newreMap = new ReMap();
                newreMap.setMapx(mapX);
                newreMap.setMapy(mapY);
                newreMap.setiMapAttrData(0);
                newreMap.setIMapData(17);
                reMapSet.getLstReMap().add(newreMap);
            }else{
                reMap.setMapx(mapX);
                reMap.setMapy(mapY);
                reMap.setiMapAttrData(0);
                reMap.setIMapData(17);
            }
            //即時反映
            MapView.currentMap.mapAttribute[mapX][mapY]=0;
            MapView.currentMap.mapData[mapX][mapY]=17;
            return "exit";
        }
        
        //罠07: ランダム
        if (cmd.equalsIgnoreCase("WANA07")){
            Random random = new Random();
            // nextInt(5) returns 0 to 4, so the five outcomes are equally likely. Case 0 repeats
            // WANA01 (radius 128), case 1 repeats WANA02 (radius 192) and case 2 repeats WANA03.
            // Case 3 sets the WANA05 flags. Case 4 acts on equipped items like WANA06 but refills
            // them to their maximum instead of 0.
            int rmd = random.nextInt(5);//0から5-1
            // life starts at 1 and is reassigned in cases 0 and 1. The locals declared in case 0
            // are reused by later cases because the switch shares one scope; each case assigns
            // them before it reads them.
            int life = 1;
            switch (rmd){
                case 0:
                    //人物の残HPが半減する。（最悪でも１となる）
                    life=GameSession.getInstance().progress.saveData.iLife/2;
                    if (life<=0) life=1;
                    GameSession.getInstance().progress.saveData.iLife = life;
                    SoundPlayer.getInstance().playSound(9);
                    //初期値指定
                    int playerx=StageControl.state.player.screenX;
                    int playery=StageControl.state.player.screenY;
                    //表示
                    StageControl.state.particles.spawnEffect(6,playerx,playery);
                    //爆風を表示する。距離指定で当たり判定する。
                    float P1C1x = StageControl.state.player.pixelX+StageControl.state.player.frameSize/2;//中心判定(半径)
                    float P1C1y = StageControl.state.player.pixelY+StageControl.state.player.frameSize/2;
                    //当たり判定
                    if (StageControl.state.enemies!=null){
                        for (EnemyManager manager:StageControl.state.enemies){
                            for(EnemySpriteLocate ka:manager.enemies){
                                if (ka.EnemyEnabledStandby){
                                    //敵C
                                    float P2Cx = ka.getMapPxC();//中心判定
                                    float P2Cy = ka.getMapPyC();
                                    //距離算出
                                    float diffX = P1C1x > P2Cx ? P1C1x - P2Cx : P2Cx - P1C1x;
                                    float diffY = P1C1y > P2Cy ? P1C1y - P2Cy : P2Cy - P1C1y;
                                    int nDist = (int) Math.sqrt((double)(diffX*diffX)+(diffY*diffY));
                                    if (nDist<=128){
                                        ka.iLife = 0;
                                        ka.drop();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    //人物の残HPを1にする
                    life=1;
                    GameSession.getInstance().progress.saveData.iLife = life;
                    SoundPlayer.getInstance().playSound(9);
                    //初期値指定
                    playerx=StageControl.state.player.screenX;
                    playery=StageControl.state.player.screenY;
                    //表示
                    StageControl.state.particles.spawnEffect(7,playerx,playery);
                    //爆風を表示する。距離指定で当たり判定する。
                    P1C1x = StageControl.state.player.pixelX+StageControl.state.player.frameSize/2;//中心判定(半径)
                    P1C1y = StageControl.state.player.pixelY+StageControl.state.player.frameSize/2;
                    //当たり判定
                    if (StageControl.state.enemies!=null){
                        for (EnemyManager manager:StageControl.state.enemies){
                            for(EnemySpriteLocate ka:manager.enemies){
                                if (ka.EnemyEnabledStandby){
                                    //敵C
                                    float P2Cx = ka.getMapPxC();//中心判定
                                    float P2Cy = ka.getMapPyC();
                                    //距離算出
                                    float diffX = P1C1x > P2Cx ? P1C1x - P2Cx : P2Cx - P1C1x;
                                    float diffY = P1C1y > P2Cy ? P1C1y - P2Cy : P2Cy - P1C1y;
                                    int nDist = (int) Math.sqrt((double)(diffX*diffX)+(diffY*diffY));
                                    if (nDist<=192){
                                        ka.iLife = 0;
                                        ka.drop();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    SoundPlayer.getInstance().playSound(1);
                    //初期値指定
                    playerx=StageControl.state.player.screenX;
                    playery=StageControl.state.player.screenY;
                    //表示
                    StageControl.state.particles.spawnEffect(2,playerx,playery);
                    //装備を解除する
                    SaveData saveData = GameSession.getInstance().progress.saveData;
                    saveData.doEqItemWeapon(-1);
                    saveData.doEqItemDefence(-1);
                    saveData.doEqItemOption(-1);
                    break;
                case 3:
                    StageControl.spawnPaused=true;
                    StageControl.bossMode=false;
                    break;
                case 4:
                    SoundPlayer.getInstance().playSound(4);
                    //初期値指定
                    playerx=StageControl.state.player.screenX;
                    playery=StageControl.state.player.screenY;
                    //表示
                    StageControl.state.particles.spawnEffect(8,playerx,playery);
                    //所持アイテムリセット
                    saveData = GameSession.getInstance().progress.saveData;
                    for (int i=0;i<saveData.getLstHasItem().size;i++){
                        HasItem obj = saveData.getLstHasItem().get(i);
                        if (saveData.getiItemWeapon()==i || saveData.getiItemDefence()==i || saveData.getiItemOption()==i){
                            //装備中アイテム
                            obj.setiUseCount(obj.getiUseMaxCount());
                            GameSession.getInstance().progress.saveData.iWeapon1Count=1;
                            GameSession.getInstance().progress.saveData.iWeapon2Count=1;
                            obj.setiUseTime(obj.getiUseMaxTime());                            
                            GameSession.getInstance().progress.saveData.iWeapon1Time=1;
                            GameSession.getInstance().progress.saveData.iWeapon2Time=1;
                        }
                    }
                    break;
            }
            //消滅させる。
            ReMapSet reMapSet=null;
            // Whatever the random outcome, the trap cell is recorded as attribute 0 and tile 17,
            // and the script exits.
            for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
                if (obj.getSenarioid()==GameSession.getInstance().progress.saveData.getSenarioID()){
                    reMapSet = obj;
                }
            }
            if (reMapSet==null){
                reMapSet = new ReMapSet();
                reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
            }
            
            ReMap reMap=null;
            for (ReMap obj : reMapSet.getLstReMap()){
                if (obj.getMapx() == mapX && obj.getMapy() == mapY){
                    reMap = obj;
                    break;
                }
            }
            if (reMap==null){
                ReMap newreMap = new ReMap();
                newreMap.setMapx(mapX);
                newreMap.setMapy(mapY);
                newreMap.setiMapAttrData(0);
                newreMap.setIMapData(17);
                reMapSet.getLstReMap().add(newreMap);
            }else{
                reMap.setMapx(mapX);
                reMap.setMapy(mapY);
                reMap.setiMapAttrData(0);
                reMap.setIMapData(17);
            }
            //即時反映
            MapView.currentMap.mapAttribute[mapX][mapY]=0;
            MapView.currentMap.mapData[mapX][mapY]=17;
            return "exit";
        }

        //罠08
        if (cmd.equalsIgnoreCase("WANA08")){
            // Clears spawnPaused and sets bossMode, the reverse of WANA05, then records and clears
            // the cell and exits.
            StageControl.spawnPaused=false;
            StageControl.bossMode=true;
            //消滅させる。
            ReMapSet reMapSet=null;
            for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
                if (obj.getSenarioid()==GameSession.getInstance().progress.saveData.getSenarioID()){
                    reMapSet = obj;
                }
            }
            if (reMapSet==null){
                reMapSet = new ReMapSet();
                reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
            }
            
            ReMap reMap=null;
            for (ReMap obj : reMapSet.getLstReMap()){
                if (obj.getMapx() == mapX && obj.getMapy() == mapY){
                    reMap = obj;
                    break;
                }
            }
            if (reMap==null){
                ReMap newreMap = new ReMap();
                newreMap.setMapx(mapX);
                newreMap.setMapy(mapY);
                newreMap.setiMapAttrData(0);
                newreMap.setIMapData(17);
                reMapSet.getLstReMap().add(newreMap);
            }else{
                reMap.setMapx(mapX);
                reMap.setMapy(mapY);
                reMap.setiMapAttrData(0);
                reMap.setIMapData(17);
            }
            //即時反映
            MapView.currentMap.mapAttribute[mapX][mapY]=0;
            MapView.currentMap.mapData[mapX][mapY]=17;
            return "exit";
        }
        //=================================================================
        //プレイヤービジブル
        //=================================================================
        if (cmd.equalsIgnoreCase("VISIBLEPLAYER")){
        }
        //=================================================================
        //アイテム所持
        //=================================================================
        //アイテム取得 所持できない場合は指定ブロックへ移動
        if (cmd.equalsIgnoreCase("getitem")){
            // The arguments are the item ID and the script ID to run when the item cannot be
            // carried; -1 shows an overflow talk instead. Negative IDs draw a random item: -1 uses
            // getRandomItem, -2 uses getRandomItem for dtype 0 and getRandomItem2 otherwise, and
            // -3 uses getRandomItem3.
            int itemid = Integer.parseInt(values[0]);
            //所持できない時に移動するブロックID
            int blockid = Integer.parseInt(values[1]);            
            SaveData saveData = GameSession.getInstance().progress.saveData;
            if (itemid==-1){
                //ランダム抽選一番目
                itemid = ItemdataMasterSet.getRandomItem();
            }else if (itemid==-2){
                //ダンジョン種別でランダム抽選
                if (GameSession.getInstance().progress.commonSaveData.dtype==0){
                    itemid = ItemdataMasterSet.getRandomItem();
                }else{
                    itemid = ItemdataMasterSet.getRandomItem2();
                }
            }else if (itemid==-3){
                //ランダム３
                itemid = ItemdataMasterSet.getRandomItem3();
            }else if (itemid>=1010 && itemid<=1019){
                //1010 - 1019 パーツ時の処理
                //手持ちに該当パーツがなく、マップに記録されていない時に限り、パーツを取得する
                //条件1 アイテムから引っ張る
                boolean isHad = false;
                // For IDs 1010 to 1019, the item is replaced by a getRandomItem3 draw when the
                // player already holds that ID or the ID is already a key in mapParts. Example:
                // getitem:1012,-1 while holding 1012 gives a random item instead.
                for (HasItem obj :GameSession.getInstance().progress.saveData.lstHasItem){
                    if (obj.getItemID()==itemid){
                        isHad=true;
                        break;
                    }
                }
                //条件2 記録は発見記録を利用
                SaveCommonData saveCommonData = GameSession.getInstance().progress.commonSaveData;                
                boolean isFind = saveCommonData.mapParts.containsKey(String.valueOf(itemid));
                //条件
                boolean isGet = false;
                if (isHad){
                    isGet=true;
                }else {
                    if (isFind){
                        //再抽選
                        isGet=true;
                    }
                }
                if (isGet){
                    itemid = ItemdataMasterSet.getRandomItem3();
                }
            }

            // setHasItem builds a fresh item from the master data, and isCanHaveItem decides from
            // the save data whether it can be carried. A refused item returns exit after the talk
            // or the jump, and the map cell is left unchanged.
            HasItem dropItem = ItemdataMasterSet.setHasItem(itemid);
            if (ItemdataMasterSet.isCanHaveItem(saveData, dropItem) == false) {
                //ポップ表示
                if (blockid == -1) {
                    //最大所持数オーバーのポップ表示
                    final String text = AppContext.getInstance().bundle.get("strTalk_OverItem");
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            //最大所持アイテム数にかかったときの通知
                            AppContext.getInstance().showTalk(true, null, text);
                        }
                    });
                }else{
                    //指定の場所へ移動
                    runScript(blockid);
                }
                return "exit";
            }else{
                // An accepted item is appended to the held list before the message is posted. The
                // cell is then cleared like a trap cell, but the command returns the empty mark,
                // so the script carries on with its next line.
                saveData.getLstHasItem().add(dropItem);
                //ポップ表示
                final String text = dropItem.getStrName()+" "+AppContext.getInstance().bundle.get("getitem");
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        //アイテムを受け取ったときの通知
                        AppContext.getInstance().showTalk(false, "", text);
                    }
                });
                while (GameSession.getInstance().counters.isLoading){
                    try{
                        Thread.sleep(100);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }
                
                //取得したアイテムをマップから消す
                ReMapSet reMapSet=null;
                for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
                    if (obj.getSenarioid()==GameSession.getInstance().progress.saveData.getSenarioID()){
                        reMapSet = obj;
                    }
                }
                if (reMapSet==null){
                    reMapSet = new ReMapSet();
                    reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                    GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
                }
                ReMap reMap=null;
                for (ReMap obj : reMapSet.getLstReMap()){
                    if (obj.getMapx() == mapX && obj.getMapy() == mapY){
                        reMap = obj;
                        break;
                    }
                }
                if (reMap==null){
                    ReMap newreMap = new ReMap();
                    newreMap.setMapx(mapX);
                    newreMap.setMapy(mapY);
                    newreMap.setiMapAttrData(0);
                    newreMap.setIMapData(17);
                    reMapSet.getLstReMap().add(newreMap);
                }else{
                    reMap.setMapx(mapX);
                    reMap.setMapy(mapY);
                    reMap.setiMapAttrData(0);
                    reMap.setIMapData(17);
                }
                //即時反映
                MapView.currentMap.mapAttribute[mapX][mapY]=0;
                MapView.currentMap.mapData[mapX][mapY]=17;
            }
        }
        //装備
        if (cmd.equalsIgnoreCase("eqitem")){
            // Only the first held item with the same ID as the master item is checked. If
            // UseItemController reports it equipped, the script jumps to blockid and exits;
            // otherwise the command does nothing and the script continues. A second, equipped copy
            // further down the list is not seen.
            int itemid = Integer.parseInt(values[0]);
            //装備している時に移動するブロックID
            int blockid = Integer.parseInt(values[1]);  
            SaveData saveData = GameSession.getInstance().progress.saveData;
            boolean isequip = false;
            UseItemController useItemCtrl = new UseItemController();
            HasItem hasItem = ItemdataMasterSet.setHasItem(itemid);
            for (int i=0;i<saveData.getLstHasItem().size;i++){
                HasItem obj = saveData.getLstHasItem().get(i);
                //最初に見つかった同じアイテムで判定
                if (obj.getItemID()==hasItem.getItemID()){
                    if (useItemCtrl.isEquip(i)){
                        isequip=true;
                        break;
                    }else{
                        break;
                    }
                }
            }
            //装備していれば指定ブロックへ移動
            if (isequip) {
                runScript(blockid);
                return "exit";
            }                    
        }
        //アイテムを消す
        if (cmd.equalsIgnoreCase("lostitem")){
            int itemid = Integer.parseInt(values[0]);
            //所持していない時に移動するブロックID
            int blockid = Integer.parseInt(values[1]);  
            int dispfg=1;
            // The optional third argument controls the message. 1, the default when it is absent,
            // shows the item name followed by the useitem text; any other number stays silent.
            if (values.length>=3){
                dispfg = Integer.parseInt(values[2]);  
            }
            SaveData saveData = GameSession.getInstance().progress.saveData;
            boolean isLost = false;
            UseItemController useItemCtrl = new UseItemController();
            HasItem findItem =null;
            HasItem hasItem = ItemdataMasterSet.setHasItem(itemid);
            // The first held item with a matching ID is dropped through doDropItem. findItem ends
            // as that item because the loop breaks on it, which is why the message below can name
            // it.
            for (int i=0;i<saveData.getLstHasItem().size;i++){
                HasItem obj = saveData.getLstHasItem().get(i);
                findItem=obj;
                if (obj.getItemID()==hasItem.getItemID()){
                    if (useItemCtrl.isEquip(i)){
                        
                    }
                    //所持アイテムを削除
                    useItemCtrl.doDropItem(i,true);                    
                    isLost=true;
                    break;
                }
            }
            if (isLost){
                if (dispfg==1){
                    final String text = findItem.getStrName()+AppContext.getInstance().bundle.get("useitem");
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            //アイテムを消した通知
                            AppContext.getInstance().showTalk(false, "", text);
                        }
                    });
                }
            }else{
                // If nothing matched, blockid -1 returns the empty mark so the script goes on; any
                // other ID runs that script and exits.
                if (blockid==-1){
                    return "";
                }else{
                    //所持アイテムを持っていない場合 のブロック
                    runScript(blockid);
                    return "exit";
                }
            }
        }
        //アイテム所持で分岐
        if (cmd.equalsIgnoreCase("hasitem")){
            // Branches on whether any held item has the ID. Both outcomes return exit, so lines
            // after hasitem never run, and a block ID of -1 just ends the script.
            int itemid = Integer.parseInt(values[0]);
            //所持アイテムのブロックID
            int blocktrue = Integer.parseInt(values[1]);
            //未所持アイテムの場合のブロックID
            int blockfalse = Integer.parseInt(values[2]);    
            
            boolean isHas = false;
            HasItem hasItem = ItemdataMasterSet.setHasItem(itemid);
            for (int i=0;i<GameSession.getInstance().progress.saveData.getLstHasItem().size;i++){
                HasItem obj = GameSession.getInstance().progress.saveData.getLstHasItem().get(i);
                if (obj.getItemID()==hasItem.getItemID()){
                    isHas=true;
                    break;
                }
            }
            if (isHas){
                if (blocktrue==-1){
                    return "exit";
                }else{
                    runScript(blocktrue);
                    return "exit";
                }
            }else{
                //所持アイテムを持っていない場合 のブロック
                if (blockfalse==-1){
                    return "exit";
                }else{
                    runScript(blockfalse);
                    return "exit";
                }
            }
        }
        //所持数で分岐
        if (cmd.equalsIgnoreCase("hasitemcount")){
            // Compares the number of held items, not any particular item, using a strict
            // greater-than. Example: hasitemcount:5,20,21 runs script 20 when six or more items
            // are held and script 21 with five or fewer. There is no -1 case, and both branches
            // exit.
            int itemcount = Integer.parseInt(values[0]);
            //所持数が指定より多い場合のブロックID
            int blocktrue = Integer.parseInt(values[1]);
            //それ以外の場合のブロックID
            int blockfalse = Integer.parseInt(values[2]);                
            if (GameSession.getInstance().progress.saveData.getLstHasItem().size>itemcount){
                //指定の場所へ移動
                runScript(blocktrue);
                return "exit";
            }else{
                //指定の場所へ移動
                runScript(blockfalse);
                return "exit";
            }
        }

        
        //=================================================================
        //マップ設定
        //=================================================================
        //マップ表示
        if (cmd.equalsIgnoreCase("mapshow")){
        }
        //マップスクロール
        if (cmd.equalsIgnoreCase("mapscroll")){
        }
        //マップチップ変更
        if (cmd.equalsIgnoreCase("mapchange")){
            // Apart from loop, only mapchange and mapeventchange set strMark here, and both
            // helpers return the empty mark.
            strMark = applyMapChange(values);
        }
        //マップイベント変更
        if (cmd.equalsIgnoreCase("mapeventchange")){
            strMark = applyMapEventChange(values);
        }
        //キャラクター表示/ロケーション座標変更
        if (cmd.equalsIgnoreCase("movelocate")){
        }
        if (cmd.equalsIgnoreCase("attachlocate")){
        }
        
        //=========================
        //メッセージ処理
        //=========================
        //メッセージ表示
        if (cmd.equalsIgnoreCase("msg")){

        }else if(cmd.equalsIgnoreCase("MSGTALKSTORY")){
            // The message commands form an else-if chain, so at most one of them runs, and msg
            // itself does nothing. MSGTALKSTORY sets waiting and clears finished before posting,
            // so runLines waits for the talk and treats it as plain text.
            final String text = values[0];
            ScriptCommand.getInstance().waiting = true;
            ScriptCommand.getInstance().finished = false;
            Gdx.app.postRunnable(new Runnable(){
                @Override
                public void run(){
                    //Talk break
                    AppContext.getInstance().showTalk(false,text,null);
                }
            });
        }else if(cmd.equalsIgnoreCase("MSGYESNO")){
            // The two branch IDs are stored before the dialog is posted. finished is set true
            // together with waiting, so runLines takes the branch path once waiting is cleared.
            choiceTargets[0] = Integer.parseInt(values[1]);
            choiceTargets[1] = Integer.parseInt(values[2]);

            final String text = values[0];
            ScriptCommand.getInstance().waiting = true;
            ScriptCommand.getInstance().finished = true;
            Gdx.app.postRunnable(new Runnable(){
                @Override
                public void run(){
                    //Yes No break
                    AppContext.getInstance().showTalk(true,text,null);
                }
            });
        }

        //=========================
        //ランダムダンジョンの次の階へ移動
        //=========================
        if (cmd.equalsIgnoreCase("gonextrandom")){
            //ダンジョン指定
            int dtype = Integer.parseInt(values[0]);
            // A dtype argument of -1 keeps the current dungeon type.
            if (dtype!=-1){
                GameSession.getInstance().progress.commonSaveData.dtype=dtype;
            }
            //階指定                
            try{
                // floor is stored minus one because every later step works on floor+1. Example:
                // gonextrandom:1,5 sets dtype 1 and floor 4, so the fade text and the boss check
                // both use floor 5. A missing or non-numeric floor argument is caught, and the
                // stored floor is left as it is.
                int floor = Integer.parseInt(values[1]);
                GameSession.getInstance().progress.commonSaveData.floor=floor-1;//進めるので−１して調整
            }catch(Exception e){
            }
            //ボス階 チェック
            MakeRandomMap makeRandomMap = new MakeRandomMap(null);
            // From here the sequence matches WANA04: boss check on floor+1, fade-out, floor
            // switch, 800 ms pause, fade-in and unpause, each confirmed through enabled or
            // isRunning.
            final int bossfloor=makeRandomMap.isBossFloor(GameSession.getInstance().progress.commonSaveData.floor+1);
            ScriptCommand.getInstance().enabled = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().setControlsVisible(false);
                    String strTmp="";
                    //ダンジョン種別ごとの名称
                    int nFloor2 = GameSession.getInstance().progress.commonSaveData.floor+1;//次の階
                    if (GameSession.getInstance().progress.commonSaveData.dtype==0){
                        strTmp=AppContext.getInstance().bundle.get("dan_01");
                    }else if(GameSession.getInstance().progress.commonSaveData.dtype==1){
                        strTmp=AppContext.getInstance().bundle.get("dan_02");
                    }else if(GameSession.getInstance().progress.commonSaveData.dtype==2){
                        strTmp=AppContext.getInstance().bundle.get("dan_03");
                    }
                    //フロア情報     
                    if (bossfloor==-1){
                        if (GameSession.getInstance().progress.isBossReached(nFloor2)){
                            //最終フロアに到達しました
                            AppContext.getInstance().prepareFade("fade-black.png", strTmp+nFloor2+AppContext.getInstance().bundle.get("kai")+" "+AppContext.getInstance().bundle.get("talk_final_floor"));
                        }else{
                            //次の階層へ進みます
                            AppContext.getInstance().prepareFade("fade-black.png", strTmp+nFloor2+AppContext.getInstance().bundle.get("kai"));
                        }
                        AppContext.getInstance().fader.doFadeOut();
                    }else{
                        //ラスボスか
                        if (GameSession.getInstance().progress.isLastStage(nFloor2)){
                            AppContext.getInstance().prepareFade("fade-black.png", nFloor2+AppContext.getInstance().bundle.get("talk_final_boss"));
                            AppContext.getInstance().fader.doFadeOut();
                        }
                        else{
                            AppContext.getInstance().prepareFade("fade-black.png", nFloor2+AppContext.getInstance().bundle.get("talk_boss"));
                            AppContext.getInstance().fader.doFadeOut();
                        }
                    }
                }
            });
            //完了待ち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            GameSession.getInstance().counters.isRunning = false;

            //次のフロアへ切り替える
            Gdx.app.postRunnable(new Runnable(){
                @Override
                public void run(){
                    //次フロアチェック
                    int floor=new MakeRandomMap(null).isBossFloor(GameSession.getInstance().progress.commonSaveData.floor+1);
                    
                    int mnCnt = GameSession.getInstance().progress.commonSaveData.floor+1;//次フロア
                    if (GameSession.getInstance().progress.isBossReached(mnCnt)){
                        AppContext.getInstance().sceneManager.enterLastFloor();
                    }else{
                        if (floor!=-1){
                            AppContext.getInstance().sceneManager.startRandomFloor();
                        }else{
                            //次フロアへ
                            AppContext.getInstance().sceneManager.nextFloor();
                        }
                    }
                }
            });
            //完了待ち
            while(!GameSession.getInstance().counters.isRunning){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            ScriptCommand.getInstance().paused = true;
            try{Thread.sleep(800);}catch(InterruptedException e){e.printStackTrace();};
            ScriptCommand.getInstance().enabled = false;
            //初期化OKになったら画面を表示する
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    //ゲーム画面を表示
                    AppContext.getInstance().fader.doFadeIn();
                }
            });
            //完了まち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            ScriptCommand.getInstance().enabled = false;            
            //ゲーム再開処理
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {                
                    //ポーズ解除
                    AppContext.getInstance().unpause();
                }
            });
            //完了まち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }                
            //事態から復帰
            StageControl.state.player.skipNextStep();
            StageControl.state.player.skipNextStep();
            ScriptCommand.getInstance().paused = false;

            return "exit";

        }        
        //キャノンモード
        if (cmd.equalsIgnoreCase("gocanonmode")){
            // Switches the game into the cannon battle. It fades out with the canon_fight text,
            // rebuilds everything in one main-thread runnable, then fades in and unpauses with the
            // same handshakes as gonextrandom.
            ScriptCommand.getInstance().enabled = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().setControlsVisible(false);                    
                    AppContext.getInstance().prepareFade("fade-black.png", AppContext.getInstance().bundle.get("canon_fight"));
                    AppContext.getInstance().fader.doFadeOut();
                }
            });
            //完了待ち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            GameSession.getInstance().counters.isRunning = false;

            Gdx.app.postRunnable(new Runnable(){
                @Override
                public void run(){
                    MapView.resetZoom();
                    if (GameSession.getInstance().progress.commonSaveData.IsHideCanonTutorial==false){
                        GameSession.getInstance().elapsedTime = 0L;
                        GameSession.getInstance().counters.tickCount = 1;
                    }
                    // isRunning is cleared again inside the runnable and set true only at its very
                    // end, so the waiting script thread continues only after the whole rebuild has
                    // run.
                    GameSession.getInstance().counters.isRunning = false;

                    SaveCommonData saveCommonData = GameSession.getInstance().progress.commonSaveData;

                    GameSession.getInstance().counters.isBossActive = false;
                    // The floor counter goes to 0 and life to 1000, and the old map textures,
                    // shots, enemies and coins are released before the stage's scenario is loaded.
                    // For an iStage other than 1, 2 or 3, no scenario is loaded and the current
                    // one stays.
                    saveCommonData.floor=0;

                    GameSession.getInstance().progress.saveData.iLife = 1000;                    
                    //マップテクスチャ全開放
                    MapView.disposeTextures();
                    
                    StageControl.dropAllShots();
                    StageControl.disposeEnemies();
                    StageControl.clearCoins();
                    //ステージごとのシナリオ読み込み
                    switch(GameSession.getInstance().progress.saveData.iStage){
                        case 1:
                            GameSession.getInstance().progress.loadScenario("canon01.xml");
                            break;
                        case 2:
                            GameSession.getInstance().progress.loadScenario("canon02.xml");
                            break;                        
                        case 3:
                            GameSession.getInstance().progress.loadScenario("canon03.xml");
                            break;
                    }
                    //新しいMAP設定
                    MapView.loadFloor();
                    
                    MapView.reloadTextures();
                    
                    jp.talsalio.canonworks.save.ScenarioManager mg = GameSession.getInstance().progress;
                    jp.talsalio.canonworks.zornmodel.data.userdata.SaveData sd = mg.saveData;
                    sd.iCanonLife = 1000;//艦砲のHPも初期化
                    sd.iSetTama=-1;
                    
                    //タマボタン描写準備
                    PadLayout.weaponButtons.buttons=new Array<CanonBtnObject>();
                        
                    // A fresh atlas is loaded for the cannon pad and the button list starts as a
                    // new empty Array. The pad covers 1280 by 592 from the origin.
                    PadLayout.weaponButtons.atlas = new TextureAtlas(Gdx.files.internal("canonpad.atlas"));
                    PadLayout.weaponButtons.setBounds(0f, 0f, 1280f, 592f);
                    PadLayout.weaponButtons.setOrigin(0f, 0f);
                    PadLayout.weaponButtons.setDebug(false);
                        
                    //描写スプライト
                    PadLayout.weaponButtons.tertiarySprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("btnup"));
                    PadLayout.weaponButtons.weaponSprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("btndown"));
                    PadLayout.weaponButtons.primarySprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("btnleft"));
                    PadLayout.weaponButtons.secondarySprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("btnright"));
                    PadLayout.weaponButtons.fireSprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("btnreload")); // リロード
                    //カメラ切替
                    PadLayout.weaponButtons.camera1Sprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("cam01b"));
                    PadLayout.weaponButtons.camera2Sprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("cam02a"));
                    PadLayout.weaponButtons.baseSprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("tamacount"));
                    //カメラを固定したかどうかでカメラボタンテクスチャを切り替え
                    if (GameSession.getInstance().progress.commonSaveData.isCameraTama){
                        PadLayout.weaponButtons.switchCameraOn();
                    }else{
                        PadLayout.weaponButtons.switchCameraOff();
                    }
                    PadLayout.weaponButtons.menuSprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("tamaselect01"));//戻る
                    PadLayout.weaponButtons.gunSprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("tamaselect02"));//主砲変更
                    PadLayout.weaponButtons.infoSprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("tamaselect"));//情報変更
                    //射撃ボタンオーバーレイ
                    PadLayout.weaponButtons.fireOverlaySprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("tama01c01"));
                    //射撃アニメ
                    PadLayout.weaponButtons.fireAnimation = new Animation<>(0.2f, 
                            PadLayout.weaponButtons.atlas.findRegion("tama01c01"),
                            PadLayout.weaponButtons.atlas.findRegion("tama01c02"),
                            PadLayout.weaponButtons.atlas.findRegion("tama01c01"),
                            PadLayout.weaponButtons.atlas.findRegion("tama01c02"),
                            PadLayout.weaponButtons.atlas.findRegion("tama01c01"),
                            PadLayout.weaponButtons.atlas.findRegion("tama01c02"),
                            PadLayout.weaponButtons.atlas.findRegion("tama01c03"),//繰り返し
                            PadLayout.weaponButtons.atlas.findRegion("tama01c03"),//繰り返し
                            PadLayout.weaponButtons.atlas.findRegion("tama01c03"),//繰り返し
                            PadLayout.weaponButtons.atlas.findRegion("tama01c03"),//繰り返し
                            PadLayout.weaponButtons.atlas.findRegion("tama01c03"));//繰り返し
                    
                        // The fire animation built just above has eleven frames of 0.2 s, so one
                        // pass lasts 2.2 s. It ends on five copies of tama01c03, which hold the
                        // last picture for 1 s.
                        PadLayout.weaponButtons.reloadGaugeSprite = new Sprite(PadLayout.weaponButtons.atlas.findRegion("reloadbar"));

                        /**
                         * 下段ボタン配置
                         */
                        //左下
                        PadLayout.weaponButtons.primarySprite.setPosition(8f, PadLayout.weaponButtons.computeTopY(640f-37f, PadLayout.weaponButtons.primarySprite));
                        //右下
                        PadLayout.weaponButtons.secondarySprite.setPosition(216f, PadLayout.weaponButtons.computeTopY(640f-37f, PadLayout.weaponButtons.secondarySprite));
                        //中下
                        PadLayout.weaponButtons.weaponSprite.setPosition(108f, PadLayout.weaponButtons.computeTopY(640f-114f, PadLayout.weaponButtons.weaponSprite));
                        //中上
                        PadLayout.weaponButtons.tertiarySprite.setPosition(108f, PadLayout.weaponButtons.computeTopY(640f-190f, PadLayout.weaponButtons.tertiarySprite));
                        //FireBtn
                        PadLayout.weaponButtons.fireSprite.setPosition(932f, PadLayout.weaponButtons.computeTopY(640f-37f, PadLayout.weaponButtons.fireSprite));
                        //カメラ01
                        PadLayout.weaponButtons.camera1Sprite.setPosition(8f, PadLayout.weaponButtons.computeTopY(640f-440f, PadLayout.weaponButtons.camera1Sprite));
                        //カメラ02
                        PadLayout.weaponButtons.camera2Sprite.setPosition(8f, PadLayout.weaponButtons.computeTopY(640f-340f, PadLayout.weaponButtons.camera2Sprite));
                        //右下3つのボタン配置
                        //右下戻り
                        float x =902f;
                        // Vertical positions are given as 640 minus an offset and passed through
                        // computeTopY with the sprite. The three right-hand buttons sit side by
                        // side from x=902, each starting where the previous one's width ends.
                        // Example: if menuSprite is 100 wide, infoSprite starts at 1002.
                        float y =PadLayout.weaponButtons.computeTopY(640f-156f, PadLayout.weaponButtons.menuSprite);
                        PadLayout.weaponButtons.menuSprite.setPosition(x, y);
                        //右下情報
                        x=x+PadLayout.weaponButtons.menuSprite.getWidth();
                        PadLayout.weaponButtons.infoSprite.setPosition(x, y);
                        //右下変更
                        x=x+PadLayout.weaponButtons.infoSprite.getWidth();
                        PadLayout.weaponButtons.gunSprite.setPosition(x, y);
                        //黒枠配置
                        x=PadLayout.weaponButtons.infoSprite.getX() + (PadLayout.weaponButtons.infoSprite.getWidth() - PadLayout.weaponButtons.baseSprite.getWidth());
                        //中枠合わせ
                        y=PadLayout.weaponButtons.computeTopY(640f-92f, PadLayout.weaponButtons.baseSprite);
                        // The base frame is right-aligned with infoSprite: its x is info's x plus
                        // the difference in widths. Example: info at 1002 and 120 wide, with a
                        // base 80 wide, puts the base at 1042.
                        PadLayout.weaponButtons.baseSprite.setPosition(x,y);
                        // Each CanonBtnObject takes the bounds of the sprite it stands for, so the
                        // touch areas follow the layout computed above. The IDs run 0 to 7, then 9
                        // and 10.
                        CanonBtnObject baseBtnObj=null;
                        //左下
                        baseBtnObj = new CanonBtnObject(0);
                        baseBtnObj.initButtonObject();
                        baseBtnObj.initLocate(PadLayout.weaponButtons.primarySprite.getX(), PadLayout.weaponButtons.primarySprite.getY(),PadLayout.weaponButtons.primarySprite.getWidth(),PadLayout.weaponButtons.primarySprite.getHeight());
                        PadLayout.weaponButtons.buttons.add(baseBtnObj);
                        //右下
                        baseBtnObj = new CanonBtnObject(1);
                        baseBtnObj.initLocate(PadLayout.weaponButtons.secondarySprite.getX(), PadLayout.weaponButtons.secondarySprite.getY(),PadLayout.weaponButtons.secondarySprite.getWidth(),PadLayout.weaponButtons.secondarySprite.getHeight());
                        PadLayout.weaponButtons.buttons.add(baseBtnObj);
                        //上
                        baseBtnObj = new CanonBtnObject(2);
                        baseBtnObj.initLocate(PadLayout.weaponButtons.tertiarySprite.getX(), PadLayout.weaponButtons.tertiarySprite.getY(),PadLayout.weaponButtons.tertiarySprite.getWidth(),PadLayout.weaponButtons.tertiarySprite.getHeight());
                        PadLayout.weaponButtons.buttons.add(baseBtnObj);
                        //下
                        baseBtnObj = new CanonBtnObject(3);
                        baseBtnObj.initLocate(PadLayout.weaponButtons.weaponSprite.getX(), PadLayout.weaponButtons.weaponSprite.getY(),PadLayout.weaponButtons.weaponSprite.getWidth(),PadLayout.weaponButtons.weaponSprite.getHeight());
                        PadLayout.weaponButtons.buttons.add(baseBtnObj);
                        //撃つ
                        baseBtnObj = new CanonBtnObject(4);
                        baseBtnObj.initLocate(PadLayout.weaponButtons.fireSprite.getX(), PadLayout.weaponButtons.fireSprite.getY(),PadLayout.weaponButtons.fireSprite.getWidth(),PadLayout.weaponButtons.fireSprite.getHeight());
                        PadLayout.weaponButtons.buttons.add(baseBtnObj);
                        //戻る
                        baseBtnObj = new CanonBtnObject(5);
                        baseBtnObj.initLocate(PadLayout.weaponButtons.menuSprite.getX(), PadLayout.weaponButtons.menuSprite.getY(),PadLayout.weaponButtons.menuSprite.getWidth(),PadLayout.weaponButtons.menuSprite.getHeight());
                        PadLayout.weaponButtons.buttons.add(baseBtnObj);
                        //変更
                        baseBtnObj = new CanonBtnObject(6);
                        baseBtnObj.initLocate(PadLayout.weaponButtons.gunSprite.getX(), PadLayout.weaponButtons.gunSprite.getY(),PadLayout.weaponButtons.gunSprite.getWidth(),PadLayout.weaponButtons.gunSprite.getHeight());
                        PadLayout.weaponButtons.buttons.add(baseBtnObj);
                        //艦砲情報表示
                        baseBtnObj = new CanonBtnObject(7);
                        baseBtnObj.initLocate(PadLayout.weaponButtons.infoSprite.getX(), PadLayout.weaponButtons.infoSprite.getY(),PadLayout.weaponButtons.infoSprite.getWidth(),PadLayout.weaponButtons.infoSprite.getHeight());
                        PadLayout.weaponButtons.buttons.add(baseBtnObj);
                        //カメラトグル
                        baseBtnObj = new CanonBtnObject(9);
                        baseBtnObj.initLocate(PadLayout.weaponButtons.camera1Sprite.getX(), PadLayout.weaponButtons.camera1Sprite.getY(),PadLayout.weaponButtons.camera1Sprite.getWidth(),PadLayout.weaponButtons.camera1Sprite.getHeight());
                        PadLayout.weaponButtons.buttons.add(baseBtnObj);
                        //カメラ向き
                        baseBtnObj = new CanonBtnObject(10);
                        baseBtnObj.initLocate(PadLayout.weaponButtons.camera2Sprite.getX(), PadLayout.weaponButtons.camera2Sprite.getY(),PadLayout.weaponButtons.camera2Sprite.getWidth(),PadLayout.weaponButtons.camera2Sprite.getHeight());
                        PadLayout.weaponButtons.buttons.add(baseBtnObj);
                        
                        //ズーム座標
                        final TextureAtlas.AtlasRegion pullRegion = PadLayout.weaponButtons.regionAtlas.findRegion("zoom_pull");
                        PadLayout.weaponButtons.button1Sprite = new Sprite(pullRegion);
                        PadLayout.weaponButtons.button1Sprite.setOrigin(0, 0);
                        PadLayout.weaponButtons.button1Sprite.setScale(2f);
                        //ズーム
                        PadLayout.weaponButtons.button1Sprite.setPosition(1168f, 480f);
                        //ZOOM-IN
                        PadLayout.weaponButtons.button1 = new BtnObject(8);
                        PadLayout.weaponButtons.button1.initButtonObject();
                        PadLayout.weaponButtons.button1.initLocate(1168f,480f,64,true);
                        //ZOOM-OUT
                        final TextureAtlas.AtlasRegion reduceRegion = PadLayout.weaponButtons.regionAtlas.findRegion("reduce_pull");
                        PadLayout.weaponButtons.button2Sprite = new Sprite(reduceRegion);
                        PadLayout.weaponButtons.button2Sprite.setOrigin(0, 0);
                        PadLayout.weaponButtons.button2Sprite.setScale(2f);
                        //ズーム
                        PadLayout.weaponButtons.button2Sprite.setPosition(1168f, 384f);
                        PadLayout.weaponButtons.button2 = new BtnObject(9);
                        PadLayout.weaponButtons.button2.initButtonObject();
                        PadLayout.weaponButtons.button2.initLocate(1168f,384f,64,true);


                        // padButtons is rebuilt to hold just the two zoom buttons.
                        PadLayout.weaponButtons.padButtons=new Array<BtnObject>();
                        PadLayout.weaponButtons.padButtons.add(PadLayout.weaponButtons.button1);
                        PadLayout.weaponButtons.padButtons.add(PadLayout.weaponButtons.button2); 
                        
                        // Battle data is loaded before the music switch. The BGM path is bgm/ plus
                        // the scenario's file name, played looped.
                        StageControl.loadCanonBattle();
                        MusicPlayer.getInstance().stopMusic();
                        MusicPlayer.getInstance().playMusic(("bgm/"+GameSession.getInstance().progress.scenario.getStrBGM()),true);

                    // dtype is set to -1 and the timer flag turned on before isRunning is set
                    // true, the signal the script thread is waiting for.
                    GameSession.getInstance().progress.commonSaveData.dtype = -1;
                    GameSession.getInstance().counters.isTimerRunning = true;
                    GameSession.getInstance().counters.isRunning = true;
                    PadLayout.lifeGauge.findStatusRegion();//下位レイヤーキャラ消去
                }
            });
            //完了待ち
            while(!GameSession.getInstance().counters.isRunning){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }


            ScriptCommand.getInstance().paused = true;
            try{Thread.sleep(800);}catch(InterruptedException e){e.printStackTrace();};
            ScriptCommand.getInstance().enabled = false;
            //初期化OKになったら画面を表示する
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    //ゲーム画面を表示
                    AppContext.getInstance().fader.doFadeIn();
                }
            });
            //完了まち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            ScriptCommand.getInstance().enabled = false;
            //ゲーム再開処理
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {                
                    //ポーズ解除
                    AppContext.getInstance().unpause();
                }
            });
            //完了まち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }                
            ScriptCommand.getInstance().paused = false;
            return "exit";
        }
        //マップへ戻る
        if (cmd.equalsIgnoreCase("gomap")){
            // Returns to the map: fade out with the escape_dg text, call resetGame, then the 800
            // ms pause, fade-in and unpause. skipNextStep is called once at the end, and exit
            // stops the script.
            ScriptCommand.getInstance().enabled = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().setControlsVisible(false);                    
                    AppContext.getInstance().prepareFade("fade-black.png", AppContext.getInstance().bundle.get("escape_dg"));
                    AppContext.getInstance().fader.doFadeOut();
                }
            });
            //完了待ち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            GameSession.getInstance().counters.isRunning = false;

            Gdx.app.postRunnable(new Runnable(){
                @Override
                public void run(){
                    // Only resetGame runs here, so the wait below relies on the main side setting
                    // isRunning true as part of that reset.
                    AppContext.getInstance().sceneManager.resetGame();
                }
            });
            //完了待ち
            while(!GameSession.getInstance().counters.isRunning){                
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }


            ScriptCommand.getInstance().paused = true;
            try{Thread.sleep(800);}catch(InterruptedException e){e.printStackTrace();};
            ScriptCommand.getInstance().enabled = false;
            //初期化OKになったら画面を表示する
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    //ゲーム画面を表示
                    AppContext.getInstance().fader.doFadeIn();
                }
            });
            //完了まち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            ScriptCommand.getInstance().enabled = false;
            //ゲーム再開処理
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {                
                    //ポーズ解除
                    AppContext.getInstance().unpause();
                }
            });
            //完了まち
            while(!ScriptCommand.getInstance().enabled){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }                
            //事態から復帰
            StageControl.state.player.skipNextStep();
            ScriptCommand.getInstance().paused = false;
            return "exit";
        }
        //マップホームに移動
        if (cmd.equalsIgnoreCase("gomap2")){
        }
        //タウンへ移動
        if (cmd.equalsIgnoreCase("gotown")){
        }

        //=================================================================
        //サウンド
        //=================================================================
        //背景BGM設定/背景音
        if (cmd.equalsIgnoreCase("playbgm")){
            // Plays the named music through MusicPlayer's one-argument playMusic. The path is used
            // as written, without the bgm/ prefix that gocanonmode adds.
            MusicPlayer.getInstance().playMusic(values[0]);
        }
        if (cmd.equalsIgnoreCase("overridebgm")){
        }
        //単発SE 再生
        if (cmd.equalsIgnoreCase("playse")){
            int id = Integer.parseInt(values[0]);
            // The sound ID must parse as an int; a bad value throws and ends the run.
            SoundPlayer.getInstance().playSound(id);
        }
        
        //ボス表示 無
        if (cmd.equalsIgnoreCase("showboss")){
        }
        //ボス表示2 無
        if (cmd.equalsIgnoreCase("showboss2")){
        }

        //フェードアウト 無
        if (cmd.equalsIgnoreCase("fadeout")){
        }
        //フェードイン 無
        if (cmd.equalsIgnoreCase("fadein")){
        }
        
        //プレイヤーキャラの合流
        if (cmd.equalsIgnoreCase("addplayer")){
        }
        //プレイヤー削除
        if (cmd.equalsIgnoreCase("removeplayer")){
        }
        //分離
        if (cmd.equalsIgnoreCase("breakplayer")){
        }
        //合体
        if (cmd.equalsIgnoreCase("unionplayer")){
        }
        //ライフ設定
        if (cmd.equalsIgnoreCase("lifeadd")){
            // Negative values subtract. Example: lifeadd:-30 with life 100 passes 70 to setiLife.
            int addlife = Integer.parseInt(values[0]);
            // The value is added to the current life.
            GameSession.getInstance().progress.saveData.setiLife(GameSession.getInstance().progress.saveData.getiLife()+addlife);
        }
        //エンディング
        if (cmd.equalsIgnoreCase("goending")){
        }        
        // The mark is empty for most commands, a count for loop, and whatever the map helpers
        // return. Commands that stop the script return exit directly, before reaching this line.
        return strMark;

    }

    /**
     * MAPCHANGE コマンドからマップ属性・タイル変更を適用して strMark を返す。
     *
     * @param values コマンド引数配列 [mapX, mapY, iTiledata, iMapAtrdata, flg=0:reMapに記録]
     * @return strMark ("" = exit なし)
     */
    private static String applyMapChange(String[] values) {
        String strMark = "";
        // The arguments are column, row, tile, attribute and a flag. All five are parsed first, so
        // a missing one throws before anything changes. Flag 0 also stores the change in this
        // scenario's record set; any other value changes only the live map. Example:
        // mapchange:3,4,20,5,1 sets tile 20 and attribute 5 at (3,4) without saving it.
        int x          = Integer.parseInt(values[0]);
        int y          = Integer.parseInt(values[1]);
        int iTiledata  = Integer.parseInt(values[2]);
        int iMapAtrdata = Integer.parseInt(values[3]);
        int flg        = Integer.parseInt(values[4]);

        if (flg == 0) {
            // リマップに記録
            ReMap reMap = null;
            ReMapSet reMapSet = null;
            for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()) {
                if (obj.getSenarioid() == GameSession.getInstance().progress.saveData.getSenarioID()) {
                    reMapSet = obj;
                }
            }
            if (reMapSet == null) {
                reMapSet = new ReMapSet();
                reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
                GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
            }
            // An existing record for the cell is overwritten, so repeated changes to one cell keep
            // a single entry holding the latest tile and attribute.
            for (ReMap obj : reMapSet.getLstReMap()) {
                if (obj.getMapx() == x && obj.getMapy() == y) {
                    reMap = obj;
                    break;
                }
            }
            if (reMap == null) {
                ReMap newreMap = new ReMap();
                newreMap.setMapx(x);
                newreMap.setMapy(y);
                newreMap.setIMapData(iTiledata);
                newreMap.setiMapAttrData(iMapAtrdata);
                reMapSet.getLstReMap().add(newreMap);
            } else {
                reMap.setMapx(x);
                reMap.setMapy(y);
                reMap.setIMapData(iTiledata);
                reMap.setiMapAttrData(iMapAtrdata);
            }
        }
        // 即時反映
        MapView.currentMap.mapData[x][y]      = iTiledata;
        MapView.currentMap.mapAttribute[x][y] = iMapAtrdata;
        return strMark;
    }

    /**
     * MAPEVENTCHANGE コマンドからマップ属性変更を適用して strMark を返す。
     *
     * @param values コマンド引数配列 [mapX, mapY, iMapAtrdata]
     * @return strMark ("" = exit なし)
     */
    private static String applyMapEventChange(String[] values) {
        String strMark = "";
        // Changes only the attribute of one cell and always records it. The record copies the tile
        // already at that cell, so the tile stays the same. Example: mapeventchange:7,2,0 stores
        // attribute 0 for (7,2) together with its current tile.
        int x           = Integer.parseInt(values[0]);
        int y           = Integer.parseInt(values[1]);
        int iMapAtrdata = Integer.parseInt(values[2]);

        // リマップに記録
        ReMap reMap = null;
        ReMapSet reMapSet = null;
        for (ReMapSet obj : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()) {
            if (obj.getSenarioid() == GameSession.getInstance().progress.saveData.getSenarioID()) {
                reMapSet = obj;
            }
        }
        if (reMapSet == null) {
            reMapSet = new ReMapSet();
            reMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
            GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(reMapSet);
        }
        for (ReMap obj : reMapSet.getLstReMap()) {
            if (obj.getMapx() == x && obj.getMapy() == y) {
                reMap = obj;
                break;
            }
        }
        if (reMap == null) {
            ReMap newreMap = new ReMap();
            newreMap.setMapx(x);
            newreMap.setMapy(y);
            newreMap.setiMapAttrData(iMapAtrdata);
            newreMap.setIMapData(MapView.currentMap.mapData[x][y]);
            reMapSet.getLstReMap().add(newreMap);
        } else {
            reMap.setMapx(x);
            reMap.setMapy(y);
            reMap.setiMapAttrData(iMapAtrdata);
            reMap.setIMapData(MapView.currentMap.mapData[x][y]);
            reMap.setIMapData(MapView.currentMap.mapData[x][y]);
        }
        // 即時反映
        MapView.currentMap.mapAttribute[x][y] = iMapAtrdata;
        return strMark;
    }

    /**
     * 指定IDのシナリオスクリプトを読み込んで実行する。
     *
     * <p>改行を区切り文字に統一して行配列に分割し、{@link #runLines()} を実行する。
     * YesNo選択で分岐先IDが返された場合はそのスクリプトを読み込んで続けて実行する。
     * 終了時（または分岐先スクリプトが存在しない場合）は {@link #resetGameFlags()} を呼ぶ。</p>
     *
     * @param scriptId 実行するスクリプトのイベントID
     */
    public final void runScript(int scriptId){
        // Must run on a worker thread, because the commands it runs post to the main thread and
        // wait for replies that could not arrive while the main thread itself was waiting. If no
        // script exists for the ID, trim throws on the null text and the catch swallows it, so
        // nothing has been entered or reset.
        try{
            //スクリプト読み込み
            currentScript = GameSession.getInstance().progress.scenario.getLstTheaterScript().get(Integer.toString(scriptId));
            //改行を;に統一する
            currentScript=currentScript.trim();
            // Tabs are removed and all three line-break styles become ";", so a script may
            // separate commands with ";" or with line breaks. Example: "a:1\r\nb:2;c:3" splits
            // into a:1, b:2 and c:3.
            currentScript=currentScript.replace("\t", "");
            currentScript=currentScript.replace("\r\n", ";");
            currentScript=currentScript.replace("\r", ";");
            currentScript=currentScript.replace("\n", ";");
            scriptLines = currentScript.split(";");
            // The camera backup and enterEvent come after the text has loaded, so a missing script
            // does not leave event mode on. resetGameFlags undoes both when the run ends.
            MapView.backupCamera();
            StageControl.enterEvent();
            // Keeps loading branch scripts for as long as runLines returns a Yes/No target, so a
            // chain of dialogs runs within this one call without new camera backups.
            while(true){
                nextCommand = runLines();
                if (nextCommand!=-1){
                    //分岐先のスクリプトを読み込む
                    currentScript = GameSession.getInstance().progress.scenario.getLstTheaterScript().get(Integer.toString(nextCommand));
                    // An unknown branch ID ends the run with a reset instead of throwing.
                    if (currentScript==null){
                        //異常
                        resetGameFlags();
                        break;
                    }
                    
                    // A branch script is only trimmed and split on "\n". Tabs and carriage returns
                    // are left in, and runLines' per-line trim removes any at the ends of each
                    // line.
                    currentScript=currentScript.trim();
                    currentScript=currentScript.replace("\n",";");
                    scriptLines = currentScript.split(";");
                }
                if (nextCommand==-1){         
                    // A result of -1, from the end of the script, an exit or a swallowed
                    // exception, resets the game flags and leaves the loop.
                    resetGameFlags();
                    break;
                }
            }
        }catch(Exception e){
        }
    }

}
