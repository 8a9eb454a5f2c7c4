/*
 * Generates a random dungeon into a MapModel's mapAttribute grid, indexed [x][y], where every cell
 * starts as 1 and carved floor becomes 0. makeRandom rolls the size, cuts the area into partitions
 * (rect_split), puts one room inside each (room_make) and adds extra joins between neighbouring
 * partitions (couple_more). map_print then carves the rooms and L-shaped corridors, turns narrow
 * vertical passages into 2, and places the exit, chests, traps and start cell. Depending on
 * save-data values, a boss strip, a supply point and a trap switch follow. All steps share mp, the
 * size fields and three lists, and must run in this order because each reads what the one before
 * built.
 */
package jp.talsalio.canonworks.zornmodel.randommap;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;

/**
 * Each makeRandom call replaces the model reference and all three working lists, so the instance
 * only ever holds the state of the latest map it built.
 */
public class MakeRG {

    // 上下のくっつき
    private static final int COUPLE_VERTICAL = 0;

    // 横のくっつき
    private static final int COUPLE_HORIZONAL = 1;

    /**
     * Cell codes written into mapAttribute next to 0 (carved floor), 1 (initial fill) and 2
     * (stairs); the chest, trap, supply and switch passes only write onto cells that are still 0.
     */
    public static final int INDEX_EXIT = 20;
    public static final int INDEX_HOKYUU = 30;
    public static final int INDEX_OYAKATA = 40;
    public static final int INDEX_TAKARABAKO = 50;
    public static final int INDEX_MAPSHOW = 60;
    public static final int INDEX_DELWANA = 70;


    /**
     * The trap pass writes INDEX_WANA_00 plus a roll of 0..7, so these eight codes must stay
     * consecutive.
     */
    public static final int INDEX_WANA_00 = 90;
    public static final int INDEX_WANA_01 = 91;
    public static final int INDEX_WANA_02 = 92;
    public static final int INDEX_WANA_03 = 93;
    public static final int INDEX_WANA_04 = 94;
    public static final int INDEX_WANA_05 = 95;
    public static final int INDEX_WANA_06 = 96;
    public static final int INDEX_WANA_07 = 97;

    // 全体マップ幅
    private int MAP_W = 40;

    // 全体マップ高さ
    private int MAP_H = 80;


    // 部屋の最小サイズ
    private int MINIMUM_ROOM_SIZE = 4;

    // 仕切りと部屋との幅
    private int MARGIN_BETWEEN_RECT_ROOM = 2;

    // 仕切りの最小サイズ
    private int MINIMUM_RECT_SIZE = MINIMUM_ROOM_SIZE + MARGIN_BETWEEN_RECT_ROOM * 2;

    // マップ外周の壁の余白
    private int WallOffsetX = 10;
    /**
     * Room-space coordinates (partitions, rooms, line()) are shifted by these offsets when written
     * to mapAttribute; an offset of 10 out of a bound of 20, and 5 out of 10, leaves a band of
     * untouched wall on every side of the carved area.
     */
    private int WallOffsetY = 5;
    /**
     * Added to MAP_W and MAP_H to size the model array; every full-map scan uses MAP_W+WallBoundsX
     * by MAP_H+WallBoundsY as its extent.
     */
    private int WallBoundsX = 20;
    private int WallBoundsY = 10;

    // 仕切りリスト
    List<_rect> rect_list;

    // 部屋リスト
    List<_room> room_list;

    // くっつきリスト
    List<_couple> couple_list;

    // マップモデル
    MapModel mp;

    /**
     * Returns the model last passed to makeRandom; the field is null before the first call.
     */
    public MapModel getMapModel() {
        return this.mp;
    }

    /**
     * A partition in room space; neighbours share an edge coordinate, so one rect's hy equals the
     * ly of the rect below it. The done flags stop further cuts in each direction, and room_make
     * replaces room with the room built inside it.
     */
    private class _rect{
        public int lx;
        public int ly;
        public int hx;
        public int hy;
        public boolean done_split_v;
        public boolean done_split_h;
        public _room room = new _room();
    }

    /**
     * Room bounds in room space; map_print carves both ends inclusive, so lx..hx covers hx-lx+1
     * columns.
     */
    private class _room{
        public int lx;
        public int ly;
        public int hx;
        public int hy;

    }

    /**
     * A pair of partitions to join with a corridor; v_or_h is COUPLE_VERTICAL when rect1 lies
     * below rect0 and COUPLE_HORIZONAL when rect1 lies to its right. couple_add replaces the
     * initial rects.
     */
    private class _couple{
        public int v_or_h;
        public _rect rect0 = new _rect();
        public _rect rect1 = new _rect();
    }

    /**
     * A map-array coordinate, used to collect exit candidates.
     */
    private class XY{
        public int x;
        public int y;
        // コンストラクタ
        public XY(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /** ランダムマップ作成 */
    public void makeRandom(MapModel mp) {

        this.mp = mp;

        // g_random_int_range excludes its upper bound, so each side comes out as 40..99 cells of
        // room space.
        this.MAP_W = this.g_random_int_range(40, 100);
        this.MAP_H = this.g_random_int_range(40, 100);

        // The array gets the wall bands added on each axis; for example, a MAP_W of 60 gives an
        // array width of 80.
        this.mp.setMapWH(MAP_W+this.WallBoundsX, MAP_H+this.WallBoundsY);


        for (int i = 0; i < this.MAP_H+this.WallBoundsY; i++)
            for (int j = 0; j < this.MAP_W+this.WallBoundsX; j++) {
                // Filling everything with 1 first means only the rooms and corridors carved later
                // become 0.
                this.mp.mapAttribute[j][i] = 1;
            }


        // New lists are made on each call; rect_split, room_make and couple_more fill them in that
        // order.
        this.rect_list = new ArrayList<MakeRG._rect>();
        this.room_list = new ArrayList<MakeRG._room>();
        this.couple_list = new ArrayList<MakeRG._couple>();

        // The root spans 0..MAP_W-1 by 0..MAP_H-1; it is registered in rect_list and then cut in
        // place, so it ends up as the first leaf.
        rect_split(this.rect_add(0, 0, this.MAP_W - 1, this.MAP_H - 1));

        // room_make needs every partition to be final, couple_more needs the partition bounds, and
        // map_print needs the rooms and couples; map_print also sets the exit and start cells.
        this.room_make();
        this.couple_more();
        this.map_print();

        // 追加特殊部屋
        Random rand = new Random();
        // The supply point is placed on every map.
        int iFlagHokyuu = 1;

        int iFlagOyakata = 0;

        // dtype 0, 1 and 2 enable the boss strip; any other value leaves iFlagOyakata at 0.
        int iProgress = GameSession.getInstance().progress.commonSaveData.dtype;
        switch (iProgress) {
                case 0:
                        iFlagOyakata = 1;
                        break;
                case 1:
                        iFlagOyakata = 1;
                        break;
                case 2:
                        iFlagOyakata = 1;
                        break;
        }

        // These passes run after map_print, so the start cell is already in the model and the
        // supply and switch searches can exclude it.
        if (iFlagOyakata > 0) {
                map_makeOyakata();
        }
        if (iFlagHokyuu > 0) {
                map_makeHokyuuzyo();
        }
        // The switch is placed only for dtype 1 and 2; dtype 0 also gets no traps in map_print.
        if (iProgress == 1 || iProgress == 2) {
                map_makeDelWanaSwitch();
        }
    }

    // 矩形を上下、左右の順に再帰的に分割していく
    // 分割した二つの矩形はくっつきリストに登録する
    private void rect_split(_rect _rect1) {
    _rect _rect2;

    // Each pass of the loop cuts _rect1 once, recurses into the first half and then continues with
    // the second half, so the lower or right pieces are handled by iteration rather than by
    // recursion.
    do {
            // MINIMUM_RECT_SIZE works out to 8, so a side of 16 or less is never cut.
            if ((_rect1.hy - _rect1.ly) <= (MINIMUM_RECT_SIZE * 2)) {
                    _rect1.done_split_v = true;
            }
            if ((_rect1.hx - _rect1.lx) <= (MINIMUM_RECT_SIZE * 2)) {
                    _rect1.done_split_h = true;
            }

            if (_rect1.done_split_v && _rect1.done_split_h) {
                    // この二つのフラグが振られていたらこの矩形は終わり
                    return;
            }

            // The copy enters rect_list before the cut and becomes the second half. rect_add
            // starts it with both flags false, and only the flag for the direction cut here is set
            // on it, so it can still be cut along the other axis.
            _rect2 = rect_add(_rect1.lx, _rect1.ly, _rect1.hx, _rect1.hy);

            if (!_rect1.done_split_v) {
                    // 上下で切る
                    _rect1.hy = g_random_int_range(_rect1.ly + MINIMUM_RECT_SIZE, _rect1.hy - MINIMUM_RECT_SIZE);
                    _rect2.ly = _rect1.hy;
                    _rect1.done_split_v = true;
                    _rect2.done_split_v = true;
                    // The upper piece is stored as rect0 and the lower as rect1; map_print relies
                    // on this order when it runs stairs down from rect0's room to rect1's room.
                    couple_add(COUPLE_VERTICAL, _rect1, _rect2);
                    // The recursive call finds done_split_v already set, so it goes on to cut this
                    // half left/right when it is wider than 16.
                    rect_split(_rect1);
            } else if (!_rect1.done_split_h) {
                    // 左右で切る
                    _rect1.hx = g_random_int_range(_rect1.lx + MINIMUM_RECT_SIZE, _rect1.hx - MINIMUM_RECT_SIZE);
                    _rect2.lx = _rect1.hx;
                    _rect1.done_split_h = true;
                    _rect2.done_split_h = true;
                    couple_add(COUPLE_HORIZONAL, _rect1, _rect2);
                    // The left piece is rect0 and the right piece rect1, matching the vertical
                    // case.
                    rect_split(_rect1);
            } else {
                    // どっちも終わっていたら終了
                    return;
            }

            // Continue with the second half; once a rect has both flags set, the check at the top
            // ends the loop.
            _rect1 = _rect2;

    } while (true);
    }


    // 矩形ごとに一つずつ部屋をつくる
    private void room_make() {
            int width;
            int height;
            int offset_w;
            int offset_h;

            ListIterator room_rect_iter = this.rect_list.listIterator();

            while (room_rect_iter.hasNext()) {

                    _rect _rect1 = (_rect) room_rect_iter.next();

                    // The room keeps MARGIN_BETWEEN_RECT_ROOM cells from every side of its
                    // partition. For a partition spanning 0..20, the width rolls 4..16 and the
                    // left edge rolls 2..(18-width), so the room's hx never exceeds 18.
                    width = g_random_int_range(MINIMUM_ROOM_SIZE, (_rect1.hx - _rect1.lx - MARGIN_BETWEEN_RECT_ROOM * 2) + 1);
                    height = g_random_int_range(MINIMUM_ROOM_SIZE, (_rect1.hy - _rect1.ly - MARGIN_BETWEEN_RECT_ROOM * 2) + 1);
                    offset_w = g_random_int_range(_rect1.lx + MARGIN_BETWEEN_RECT_ROOM, (_rect1.hx - MARGIN_BETWEEN_RECT_ROOM - width) + 1);
                    offset_h = g_random_int_range(_rect1.ly + MARGIN_BETWEEN_RECT_ROOM, (_rect1.hy - MARGIN_BETWEEN_RECT_ROOM - height) + 1);

                    // Bounds are stored inclusive, so the carved room is width+1 by height+1
                    // cells; the same object is kept in room_list and in the partition.
                    _rect1.room = room_add(offset_w, offset_h, offset_w + width, offset_h + height);
            }
    }

    // 仕切りだけでは不満なので、さらに幾つかランダムで部屋をくっつける
    // くっつける判定は、あるマップ位置に対してその右側か下にある仕切りが違うなら一定確率でくっつく
    private void couple_more() {
            // Maps each room-space cell to its partition using half-open ranges [lx,hx) and
            // [ly,hy), so a shared edge belongs to the lower or right partition; the last column
            // and row stay null.
            _rect rects[][] = new _rect[this.MAP_W][this.MAP_H];
            // MAPを塗りつぶす
            {
                    for (_rect _rect1 : this.rect_list) {
                            for (int x = _rect1.lx; x < _rect1.hx; x++) {
                                    for (int y = _rect1.ly; y < _rect1.hy; y++) {
                                            rects[x][y] = _rect1;
                                    }
                            }
                    }
            }
            // 流し込む判定ルーチン
            // X座標 j、Y座標 k で走査する
            for (int j = 0; j < this.MAP_W - 2; j++) {
                    for (int k = 0; k < this.MAP_H - 2; k++) {
                            // 一つ右もしくは下がこの矩形と同じものか判定
                            if ((rects[j][k] != rects[j][k + 1])
                                            && (g_random_int_range(0, 64) == 0)) {
                                    // 違っていたら1/64の確率でつなぐ
                                    couple_add(0, rects[j][k], rects[j][k + 1]);
                            }
                            if ((rects[j][k] != rects[j + 1][k])
                                            && (g_random_int_range(0, 64) == 0)) {
                                    // 違っていたら1/64の確率でつなぐ
                                    couple_add(1, rects[j][k], rects[j + 1][k]);
                            }
                    }
            }
    }


    // 矩形上に生成された部屋類とそれごとにリンクさせている接続をマップに反映させる
    private void map_print() {
            int i;
            int j;
            int x;
            int y;
            int x2;
            int y2;
            // Shared by the trap pass and the start search further down.
            Random rand = new Random();

            ListIterator room_list_iter = this.room_list.listIterator();

            while (room_list_iter.hasNext()) {
                    _room _room1 = (_room) room_list_iter.next();

                    // Inclusive bounds match room_make's width+1 cells; the catch skips any cell
                    // that falls outside the array.
                    for (i = _room1.lx; i <= _room1.hx; i++) {
                            for (j = _room1.ly; j <= _room1.hy; j++) {
                                    try {
                                            this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j] = 0;
                                    } catch (Exception e) {
                                            // マップ外は無視する
                                    }
                            }
                    }
            }

            ListIterator couple_list_iter = this.couple_list.listIterator();

            while (couple_list_iter.hasNext()) {

                    _couple _couple1 = (_couple) couple_list_iter.next();

                    switch (_couple1.v_or_h) {
                    case COUPLE_VERTICAL:
                            // x comes from room0's columns lx+1..hx-1, and y is the shared
                            // boundary row, because rect0.hy equals rect1.ly both for split pairs
                            // and for pairs found by couple_more.
                            x = g_random_int_range(_couple1.rect0.room.lx + 1,
                                            _couple1.rect0.room.hx);
                            y = _couple1.rect0.hy;
                            x2 = g_random_int_range(
                                            _couple1.rect1.room.lx + 1,
                                            _couple1.rect1.room.hx);
                            // Both y values are the boundary row, so line draws a straight floor
                            // run along that row from x to x2.
                            this.line(x, y, x2, _couple1.rect1.ly, 0);
                            // 縦切りにする
                            this.line(x, _couple1.rect0.room.hy, x, y, 2);
                            this.line(x2, _couple1.rect1.room.ly,
                                            x2, _couple1.rect1.ly, 2);
                            break;
                    case COUPLE_HORIZONAL:
                            // 横
                            y = g_random_int_range(_couple1.rect0.room.ly + 1, _couple1.rect0.room.hy);
                            y2 = g_random_int_range(_couple1.rect1.room.ly + 1, _couple1.rect1.room.hy);
                            // A vertical floor run on the boundary column between the two rows;
                            // the first stair pass below turns it into 2 wherever it is walled on
                            // both sides.
                            this.line(_couple1.rect0.hx, y, _couple1.rect1.lx,
                                            y2, 0);

                            // Floor runs from each room's side edge out to the boundary column
                            // complete the path.
                            this.line(_couple1.rect0.room.hx, y, _couple1.rect0.hx, y,
                                            0);

                            this.line(_couple1.rect1.room.lx, y2,
                                            _couple1.rect1.lx, y2, 0);
                            break;
                    }
            }

            // **階段関係のミスを修正するためのコーディング
            // 左右が壁の床を発見したらここを階段にする
            for (i = 1; i < this.MAP_H + this.WallBoundsY - 1; i++)
                    for (j = 1; j < this.MAP_W + this.WallBoundsX - 1; j++)
                            if (this.mp.mapAttribute[j - 1][i] == 1
                                            && this.mp.mapAttribute[j][i] == 0
                                            && this.mp.mapAttribute[j + 1][i] == 1) {
                                    // Any floor cell one wide between walls becomes a stair, such
                                    // as the boundary column of a horizontal couple. The scan
                                    // keeps one cell inside the array so the neighbour indexes
                                    // exist.
                                    this.mp.mapAttribute[j][i] = 2; // 階段
                            }

            // 階段の下に続く床
            for (i = 1; i < this.MAP_H + this.WallBoundsY - 1; i++)
                    for (j = 1; j < this.MAP_W + this.WallBoundsX - 1; j++)
                            if (this.mp.mapAttribute[j][i - 1] == 2 &&
                                            this.mp.mapAttribute[j][i] == 0) {
                                    // Rows are scanned top to bottom, so within this single pass a
                                    // stair extends down through every floor cell below it until
                                    // it meets a non-floor cell.
                                    this.mp.mapAttribute[j][i] = 2; // 階段
                            }

            // L字になる坂上の仕切り
            for (i = 1; i < this.MAP_H + this.WallBoundsY - 1; i++)
                    for (j = 1; j < this.MAP_W + this.WallBoundsX - 1; j++)
                            if (this.mp.mapAttribute[j - 1][i - 1] == 0 &&
                                            this.mp.mapAttribute[j][i - 1] == 0 &&
                                            this.mp.mapAttribute[j - 1][i] == 1 &&
                                            this.mp.mapAttribute[j][i] == 0) {
                                    // Matches a floor cell whose left neighbour is wall while the
                                    // cell above-left is floor, i.e. the corner under an overhang.
                                    this.mp.mapAttribute[j][i] = 2;
                            }

            // L字になる坂下の仕切り
            for (i = 1; i < this.MAP_H + this.WallBoundsY - 1; i++)
                    for (j = 1; j < this.MAP_W + this.WallBoundsX - 1; j++)
                            if (this.mp.mapAttribute[j][i - 1] == 0 &&
                                            this.mp.mapAttribute[j + 1][i - 1] == 0 &&
                                            this.mp.mapAttribute[j][i] == 0 &&
                                            this.mp.mapAttribute[j + 1][i] == 1) {
                                    // Mirror case: the right neighbour is wall and the cell
                                    // above-right is floor.
                                    this.mp.mapAttribute[j][i] = 2;
                            }
            // 階段の下に続く床をもう一度
            for (i = 1; i < this.MAP_H + this.WallBoundsY - 1; i++)
                    for (j = 1; j < this.MAP_W + this.WallBoundsX - 1; j++)
                            if (this.mp.mapAttribute[j][i - 1] == 2 &&
                                            this.mp.mapAttribute[j][i] == 0) {
                                    // Repeated because the two corner passes create new stair
                                    // cells after the first downward pass has already run.
                                    this.mp.mapAttribute[j][i] = 2;
                            }

            // ランダムな部屋の中から出口の位置を選ぶ
            // スタート位置と同じ列は避ける
            int exit_x;
            int exit_y;
            // Redraws while the exit column equals the model's iDefStartMapX as it stands on
            // entry; this map's own start cell is chosen only at the end of this method.
            do {
                    boolean found = false;
                    exit_x = 0;
                    exit_y = 0;
                    while (!found) {
                            // n ranges over 0..size-2 of room_list. If the chosen room has no
                            // qualifying cell, the inner loop simply rolls another room.
                            int n = (int) (Math.random() * (this.room_list.size() - 1));
                            _room _room1 = this.room_list.get(n);
                            List<XY> candidates = new ArrayList<XY>();
                            // Room cells are shifted into map coordinates. A cell qualifies when
                            // the row above and its own row are floor across three columns and all
                            // three cells below it are wall.
                            for (i = _room1.lx; i <= _room1.hx; i++) {
                                    for (j = _room1.ly; j <= _room1.hy; j++) {
                                            x = WallOffsetX + i;
                                            y = WallOffsetY + j;
                                            // 上の段と同じ段が床で、下の段が壁
                                            if (this.mp.mapAttribute[x - 1][y - 1] == 0 &&
                                                            this.mp.mapAttribute[x][y - 1] == 0 &&
                                                            this.mp.mapAttribute[x + 1][y - 1] == 0 &&
                                                            this.mp.mapAttribute[x - 1][y] == 0 &&
                                                            this.mp.mapAttribute[x][y] == 0 &&
                                                            this.mp.mapAttribute[x + 1][y] == 0 &&
                                                            this.mp.mapAttribute[x - 1][y + 1] == 1 &&
                                                            this.mp.mapAttribute[x][y + 1] == 1 &&
                                                            this.mp.mapAttribute[x + 1][y + 1] == 1) {
                                                    candidates.add(new XY(x, y));
                                            }
                                    }
                            }
                            if (candidates.size() > 0) {
                                    // One candidate is picked at random, with equal chance for
                                    // each candidate in that room.
                                    XY xy = candidates.get((int) (Math.random() * candidates.size()));
                                    exit_x = xy.x;
                                    exit_y = xy.y;
                                    found = true;
                            }
                    }
            } while (exit_x == this.mp.iDefStartMapX);

            // Writing 20 makes the cell non-zero, so the chest, trap and start searches, which all
            // need a 0 cell, skip it.
            this.mp.mapAttribute[exit_x][exit_y] = INDEX_EXIT;

            int _itemnum;
            // tilepattern sets how many chests may be placed; any value outside 0..4 gets the same
            // cap as 0.
            switch (GameSession.getInstance().progress.commonSaveData.tilepattern) {
            case 0:
                    _itemnum = 7;
                    break;
            case 1:
                    _itemnum = 10;
                    break;
            case 2:
                    _itemnum = 8;
                    break;
            case 3:
                    _itemnum = 4;
                    break;
            case 4:
                    _itemnum = 5;
                    break;
            default:
                    _itemnum = 7;
                    break;
            }

            // 宝箱をセット
            {
                    // itemnum counts every successful roll, including rolls after the cap, but
                    // only the first treasurenum rolls place a chest. Rooms are visited in
                    // room_list order, so later rooms get none once the cap is reached.
                    int itemnum = 0;
                    int treasurenum = _itemnum; // 配置したい宝箱数

                    ListIterator room_list_iter2 = this.room_list.listIterator();

                    while (room_list_iter2.hasNext()) {
                            _room _room1 = (_room) room_list_iter2.next();

                            // Only the room's bottom row is searched. A cell qualifies when it and
                            // the cells above, left and right of it are 0 and the cell below it is
                            // 1.
                            j = _room1.hy; // その部屋の一番下の
                            for (i = _room1.lx; i <= _room1.hx; i++) {
                                    try {

                                            if ((this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j - 1] == 0) &&
                                                            (this.mp.mapAttribute[WallOffsetX + i - 1][WallOffsetY + j] == 0) &&
                                                            (this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j] == 0) &&
                                                            (this.mp.mapAttribute[WallOffsetX + i + 1][WallOffsetY + j] == 0) &&
                                                            (this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j + 1] == 1)) {
                                                    // ランダムに宝箱は配置する
                                                    if (MathUtils.random(0, 8) == 0) {
                                                            if (itemnum < treasurenum) {
                                                                    this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j] = INDEX_TAKARABAKO;
                                                            }
                                                            itemnum++;

                                                    }
                                            }
                                    } catch (Exception e) { // インデックス越えの例外
                                            // An index outside the array skips only that cell.
                                            continue;
                                    }
                            }
                    }

            }

            // ワナ
            {
                    // This counter is advanced only by type-3 rolls, and it counts across all
                    // rooms.
                    int itemnum = 0;

                    ListIterator room_list_iter2 = this.room_list.listIterator();

                    while (room_list_iter2.hasNext()) {
                            // dtype is read again on every iteration; 0 ends the pass before any
                            // room is visited, so those maps have no traps.
                            int dtype = GameSession.getInstance().progress.commonSaveData.dtype;
                            if (dtype == 0) {
                                    break;
                            }
                            // dtype 1 では半分の確率で次の部屋に進まず引き直す
                            if (dtype == 1 && rand.nextInt(2) != 0) {
                                    // Because next() is not called, the loop stays on the same
                                    // room, so every room is still processed once; only rand's
                                    // sequence moves on.
                                    continue;
                            }
                            _room _room1 = (_room) room_list_iter2.next();

                            j = _room1.hy; // その部屋の一番下の
                            // The room width, raised to at least 25, scales the odds down, so a
                            // wider room gets fewer traps per qualifying cell.
                            int room_w = Math.abs(_room1.hx - _room1.lx);
                            if (room_w <= 25) { // 部屋幅は最低25として扱う
                                    room_w = 25;
                            }
                            double ritu = 0; // ワナの生成確率を決める
                            switch (GameSession.getInstance().progress.commonSaveData.tilepattern) {
                            case 0:
                                    ritu = 1;
                                    break;
                            case 1:
                                    ritu = 0.5;
                                    break;
                            case 2:
                                    ritu = 1;
                                    break;
                            case 3:
                                    ritu = 0.8;
                                    break;
                            case 4:
                                    ritu = 1.2;
                                    break;
                            default:
                                    ritu = 1;
                                    break;
                            }

                            for (i = _room1.lx; i <= _room1.hx; i++) {
                                    try {
                                            if ((this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j - 1] == 0) &&
                                                            (this.mp.mapAttribute[WallOffsetX + i - 1][WallOffsetY + j] == 0) &&
                                                            (this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j] == 0) &&
                                                            (this.mp.mapAttribute[WallOffsetX + i + 1][WallOffsetY + j] == 0) &&
                                                            (this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j + 1] == 1)) {
                                                    // ランダムにワナを配置する
                                                    if (rand.nextInt((int) ((room_w) * ritu)) == 0) {

                                                            // 0~7番まで対応。3番は2個まで
                                                            int tubo_rand = rand.nextInt(8);
                                                            // Because of the short-circuit, other types leave
                                                            // the counter untouched. For type 3 it is
                                                            // pre-incremented, so the first two such rolls pass
                                                            // (1, 2) and later ones place nothing.
                                                            if (tubo_rand != 3 || ++itemnum < 3) {
                                                                    // Writes codes 90..97. Only cells that are still 0
                                                                    // qualify, so chests (50) and the exit (20) are
                                                                    // never replaced.
                                                                    this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j] = INDEX_WANA_00 + tubo_rand;
                                                            }
                                                    }
                                            }
                                    } catch (Exception e) { // インデックス越えの例外
                                            continue;
                                    }
                            }
                    }

            }

            // スタート位置を決める
            {
                    // Loops until a cell is accepted; each round picks one of nine equal regions
                    // of room space and shifts it into the map array.
                    while (true) {
                            // 初期デファルト
                            int x_width = this.MAP_W / 3;
                            int x_height = this.MAP_H / 3;

                            // 乱数で、9分割した範囲のどれかを選ぶ
                            int w_w = rand.nextInt(3);
                            int h_h = rand.nextInt(3);

                            // 走査開始
                            int sx = w_w * x_width + this.WallOffsetX;
                            int ex = x_width + sx;
                            int sy = h_h * x_height + this.WallOffsetY;
                            int ey = x_height + sy;

                            // Uses the same standing-on-wall pattern as the exit, and each match
                            // is accepted with a 1 in 3 chance. The exit, chests and traps are
                            // non-zero, so none of them can become the start; a region with no
                            // accepted match leads to a new region roll.
                            for (y = sy; y < ey; y++) {
                                    for (x = sx; x < ex; x++) {
                                            // 上の段と同じ段が床で、下の段が壁であるか、のチェック
                                            if ((this.mp.mapAttribute[x - 1][y - 1] == 0 &&
                                                            this.mp.mapAttribute[x][y - 1] == 0 &&
                                                            this.mp.mapAttribute[x + 1][y - 1] == 0 &&
                                                            this.mp.mapAttribute[x - 1][y] == 0 &&
                                                            this.mp.mapAttribute[x][y] == 0 &&
                                                            this.mp.mapAttribute[x + 1][y] == 0 &&
                                                            this.mp.mapAttribute[x - 1][y + 1] == 1 &&
                                                            this.mp.mapAttribute[x][y + 1] == 1 &&
                                                            this.mp.mapAttribute[x + 1][y + 1] == 1)) {
                                                    // 1/3の確率で採用
                                                    if (rand.nextInt(3) == 0) {
                                                            // モデルにスタート位置をセットする
                                                            this.mp.iDefStartMapX = x;
                                                            this.mp.iDefStartMapY = y;
                                                            // Returning here ends map_print, so the start cell
                                                            // is the last thing it decides.
                                                            return;
                                                    }
                                            }

                                    }
                            }
                            // 見つからなければ別の範囲で探し直す
                    }
            }
    }

    // 仕切り位置からランダムで大部屋をつくるのだが、この場合部屋を狭めるのではなく仕切りを削除する
    private void map_makeOyakata() {
            int left_or_right;
            int test_x;

            Random rand = new Random();

            {
                    // MathUtils.random(0, 1) includes both bounds, so left and right are equally
                    // likely.
                    left_or_right = MathUtils.random(0, 1); // 左右抽選
                    // 左右の仕切りの位置を取得し、そこから部屋を削っていくしかないか・・・
                    if (left_or_right == 0) {
                            // The left strip covers columns 6..8, inside the left wall band; the
                            // right strip starts at MAP_W+11, e.g. columns 71..73 in an 80-wide
                            // array for a MAP_W of 60.
                            test_x = 0 - 4 + this.WallOffsetX;

                    } else {
                            test_x = this.MAP_W + 1 + this.WallOffsetX;

                    }

                    // この範囲で仕切りを捜すようにしたい
                    for (int l = 1; l < this.MAP_H + this.WallBoundsY - 1; l++)
                            for (int k = test_x; k < test_x + 3; k++) {
                                    // Fills the three columns with 40 on every interior row,
                                    // overwriting that part of the wall band.
                                    this.mp.mapAttribute[k][l] = INDEX_OYAKATA; // とりあえずボスの予定地
                            }
            }

            // 左側に置いたときは右に向かって走査開始
            if (left_or_right == 0) {
                    // Scanning starts at the first column past the strip (9) and runs right up to
                    // MAP_W-2, going down the rows within each column.
                    test_x += 3;
                    for (int i = test_x; i < this.MAP_W - 1; i++) {
                            for (int j = 1; j < this.MAP_H + this.WallBoundsY - 1; j++) {
                                    // この列が縦に壁で、右隣が床か階段ならこの列はあきらめる
                                    if (
                                            (this.mp.mapAttribute[i][j - 1] == 1 &&
                                            this.mp.mapAttribute[i][j] == 1 &&
                                            this.mp.mapAttribute[i][j + 1] == 1)
                                            &&
                                            ((this.mp.mapAttribute[i + 1][j - 1] == 0 &&
                                            this.mp.mapAttribute[i + 1][j] == 0 &&
                                            this.mp.mapAttribute[i + 1][j + 1] == 0)
                                            ||
                                            (this.mp.mapAttribute[i + 1][j - 1] == 2 &&
                                            this.mp.mapAttribute[i + 1][j] == 2 &&
                                            this.mp.mapAttribute[i + 1][j + 1] == 2))
                                    ) {
                                            // This break leaves only the row loop: the rest of
                                            // column i is skipped and the scan moves on to the
                                            // next column.
                                            break;
                                    }
                                    // まずは仕切りを発見しないと
                                    if (
                                            (this.mp.mapAttribute[i - 1][j - 1] == 1 &&
                                            this.mp.mapAttribute[i - 1][j] == 1 &&
                                            this.mp.mapAttribute[i - 1][j + 1] == 1 &&
                                            this.mp.mapAttribute[i][j + 1] == 1)
                                            &&
                                            (this.mp.mapAttribute[i][j - 1] == 0 ||
                                            this.mp.mapAttribute[i][j - 1] == 2)
                                            &&
                                            (this.mp.mapAttribute[i][j] == 0 ||
                                            this.mp.mapAttribute[i][j] == 2)
                                    ) {
                                            // 仕切りを発見
                                            for (int k = test_x; k <= i; k++) {
                                                    // A floor or stair cell with wall under it and a
                                                    // full wall column to its left marks the first
                                                    // reachable spot. The row from the strip up to that
                                                    // cell is carved to 0, and the cell next to the
                                                    // strip then becomes 40, linking the strip to the
                                                    // map.
                                                    this.mp.mapAttribute[k][j] = 0; // 地面に
                                            }

                                            this.mp.mapAttribute[test_x][j] = INDEX_OYAKATA;
                                            // Only the first matching row is opened; if no column
                                            // matches, the strip is left without an opening.
                                            return;
                                    }
                            }
                    }
                    // 発見できなかった場合はそんな条件は整って無いと思う
            }
            // 右側に置いたときは左方向に向かって走査開始
            else {
                    // Mirrors the left case: i starts at the strip's first column and walks left
                    // down to WallOffsetX, checking the column to the left where the other case
                    // checks the right.
                    for (int i = test_x; i >= this.WallOffsetX; i--) {
                            for (int j = 1; j < this.MAP_H + this.WallBoundsY - 1; j++) {
                                    // この列が縦に壁で、左隣が床か階段ならこの列はあきらめる
                                    if (
                                            (this.mp.mapAttribute[i][j - 1] == 1 &&
                                            this.mp.mapAttribute[i][j] == 1 &&
                                            this.mp.mapAttribute[i][j + 1] == 1)
                                            &&
                                            ((this.mp.mapAttribute[i - 1][j - 1] == 0 &&
                                            this.mp.mapAttribute[i - 1][j] == 0 &&
                                            this.mp.mapAttribute[i - 1][j + 1] == 0)
                                            ||
                                            (this.mp.mapAttribute[i - 1][j - 1] == 2 &&
                                            this.mp.mapAttribute[i - 1][j] == 2 &&
                                            this.mp.mapAttribute[i - 1][j + 1] == 2))
                                    ) {
                                            break;
                                    }
                                    // まずは仕切りを発見しないと
                                    if (
                                            (this.mp.mapAttribute[i + 1][j - 1] == 1 &&
                                            this.mp.mapAttribute[i + 1][j] == 1 &&
                                            this.mp.mapAttribute[i][j + 1] == 1 &&
                                            this.mp.mapAttribute[i + 1][j + 1] == 1)
                                            &&
                                            (this.mp.mapAttribute[i][j - 1] == 0 ||
                                            this.mp.mapAttribute[i][j - 1] == 2)
                                            &&
                                            (this.mp.mapAttribute[i][j] == 0 ||
                                            this.mp.mapAttribute[i][j] == 2)
                                    ) {
                                            // 仕切りを発見
                                            for (int k = i; k <= test_x - 1; k++) {
                                                    // Carving runs from i up to the column just before
                                                    // the strip, and that column's cell then holds 40.
                                                    this.mp.mapAttribute[k][j] = 0; // 地面に
                                            }

                                            this.mp.mapAttribute[test_x - 1][j] = INDEX_OYAKATA;
                                            return;
                                    }
                            }
                    }
                    // 発見できなかった場合はそんな条件は整って無いと思う
            }
    }

    // マップ表示
    public void map_makeMapShow() {
            int i;
            int j;
            int x;
            int y;

            Random rand = new Random();
            int size = this.room_list.size();
            for (int n = 0; n < size; n++) {
                    _room _room1 = this.room_list.get(n);

                    // Searches each room's bottom row for a floor corner: wall on one side and
                    // below, floor above and on the other side.
                    j = _room1.hy; // その部屋の一番下の
                    for (i = _room1.lx; i <= _room1.hx; i++) {
                            try {
                                    x = WallOffsetX + i;
                                    y = WallOffsetY + j;
                                    boolean flag_left = false;
                                    boolean flag_right = false;
                                    // 左側が壁の角
                                    if ((this.mp.mapAttribute[x - 1][y - 1] == 1) &&
                                                    (this.mp.mapAttribute[x][y - 1] == 0) &&
                                                    (this.mp.mapAttribute[x - 1][y] == 1) &&
                                                    (this.mp.mapAttribute[x][y] == 0) &&
                                                    (this.mp.mapAttribute[x + 1][y] == 0) &&
                                                    (this.mp.mapAttribute[x - 1][y + 1] == 1) &&
                                                    (this.mp.mapAttribute[x][y + 1] == 1) &&
                                                    (this.mp.mapAttribute[x + 1][y + 1] == 1)) {
                                            flag_left = true;
                                    // 右側が壁の角
                                    } else if ((this.mp.mapAttribute[x][y - 1] == 0) &&
                                                    (this.mp.mapAttribute[x + 1][y - 1] == 1) &&
                                                    (this.mp.mapAttribute[x - 1][y] == 0) &&
                                                    (this.mp.mapAttribute[x][y] == 0) &&
                                                    (this.mp.mapAttribute[x + 1][y] == 1) &&
                                                    (this.mp.mapAttribute[x - 1][y + 1] == 1) &&
                                                    (this.mp.mapAttribute[x][y + 1] == 1) &&
                                                    (this.mp.mapAttribute[x + 1][y + 1] == 1)) {
                                            flag_right = true;
                                    }
                                    if (flag_left || flag_right) {
                                            // nextInt(1) can only return 0, so every corner found
                                            // is marked.
                                            if (rand.nextInt(1) == 0) {
                                                    if (flag_left) {
                                                            // The marker goes on the wall cell beside the
                                                            // corner, not on the floor cell itself.
                                                            this.mp.mapAttribute[x - 1][y] = INDEX_MAPSHOW;
                                                    } else if (flag_right) {
                                                            this.mp.mapAttribute[x + 1][y] = INDEX_MAPSHOW;
                                                    }
                                            }
                                    }
                            } catch (Exception e) { // インデックス越えの例外
                                    // An index outside the array skips only that cell.
                                    continue;
                            }
                    }
            }
    }

    // 補給所
    private void map_makeHokyuuzyo() {
            int i;
            int j;

            Random rand = new Random();

            int size = this.room_list.size();

            // 置けるまでランダムな部屋を選び続ける
            while (true) {
                    // Rooms are drawn with replacement until a placement succeeds; a room with no
                    // qualifying cell simply leads to another draw.
                    _room _room1 = this.room_list.get(rand.nextInt(size));

                    j = _room1.hy; // その部屋の一番下の
                    for (i = _room1.lx; i <= _room1.hx; i++) {
                            try {
                                    // The start cell is still 0 here, so it is excluded by position.
                                    if ((this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j - 1] == 0) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i - 1][WallOffsetY + j] == 0) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j] == 0) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i + 1][WallOffsetY + j] == 0) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i - 1][WallOffsetY + j + 1] == 1) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j + 1] == 1) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i + 1][WallOffsetY + j + 1] == 1) &&
                                                    !(WallOffsetX + i == this.mp.iDefStartMapX && WallOffsetY + j == this.mp.iDefStartMapY)) {

                                            // Each qualifying cell has a 1 in 5 chance, and the
                                            // first accepted cell ends the method.
                                            if (rand.nextInt(5) == 0) {
                                                    this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j] = INDEX_HOKYUU;
                                                    return;
                                            }
                                    }
                            } catch (Exception e) { // インデックス越えの例外
                                    continue;
                            }

                    }
            }
    }

    // ワナ解除
    private void map_makeDelWanaSwitch() {
            int i;
            int j;

            Random rand = new Random();

            int size = this.room_list.size();

            // 置けるまでランダムな部屋を選び続ける
            while (true) {
                    // Same room-drawing loop and cell test as the supply point.
                    _room _room1 = this.room_list.get(rand.nextInt(size));

                    j = _room1.hy; // その部屋の一番下の
                    for (i = _room1.lx; i <= _room1.hx; i++) {
                            try {
                                    if ((this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j - 1] == 0) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i - 1][WallOffsetY + j] == 0) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j] == 0) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i + 1][WallOffsetY + j] == 0) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i - 1][WallOffsetY + j + 1] == 1) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j + 1] == 1) &&
                                                    (this.mp.mapAttribute[WallOffsetX + i + 1][WallOffsetY + j + 1] == 1) &&
                                                    !(WallOffsetX + i == this.mp.iDefStartMapX && WallOffsetY + j == this.mp.iDefStartMapY)) {

                                            // MathUtils.random(0, 6) includes both bounds, giving
                                            // 1 in 7. The supply cell, placed just before, holds
                                            // 30 and so cannot be chosen.
                                            if (MathUtils.random(0, 6) == 0) {
                                                    this.mp.mapAttribute[WallOffsetX + i][WallOffsetY + j] = INDEX_DELWANA;
                                                    return;
                                            }
                                    }
                            } catch (Exception e) { // インデックス越えの例外
                                    continue;
                            }
                    }
            }
    }

    /**
     * Draws an L-shaped run of index from (x1,y1) to (x2,y2) in room space, shifted by the wall
     * offsets, with both end cells and the corner included. The four branches pick the corner from
     * the direction of travel and together cover every combination.
     */
    private void line(int x1, int y1, int x2, int y2, int index) {

        int lx = Math.min(x1, x2);
        int hx = Math.max(x1, x2);
        int ly = Math.min(y1, y2);
        int hy = Math.max(y1, y2);
        int j, k;

// __
// |
        if (x1 <= x2 && y1 >= y2) {
            // Going right and up, or level to the right: along row y1 to column x2, then up column
            // x2 to y2. Example: (2,9) to (5,4) has its corner at (5,9).
            for (j = lx; j <= hx; j++) {
                this.mp.mapAttribute[WallOffsetX + j][WallOffsetY + hy] = index;
            }
            for (k = ly; k <= hy; k++) {
                this.mp.mapAttribute[WallOffsetX + hx][WallOffsetY + k] = index;
            }
// 7
        } else if (x1 > x2 && y1 > y2) {
            // Going left and up: up column x1 to row y2, then left along y2; the corner is
            // (x1,y2).
            for (j = lx; j <= hx; j++) {
                this.mp.mapAttribute[WallOffsetX + j][WallOffsetY + ly] = index;
            }
            for (k = ly; k <= hy; k++) {
                this.mp.mapAttribute[WallOffsetX + hx][WallOffsetY + k] = index;
            }
// ／|
        } else if (x1 > x2 && y1 <= y2) {
            // Going left and down, or level to the left: along row y1 to column x2, then down
            // column x2; the corner is (x2,y1).
            for (j = lx; j <= hx; j++) {
                this.mp.mapAttribute[WallOffsetX + j][WallOffsetY + ly] = index;
            }
            for (k = ly; k <= hy; k++) {
                this.mp.mapAttribute[WallOffsetX + lx][WallOffsetY + k] = index;
            }
// |＼
        } else if (x1 <= x2 && y1 < y2) {
            // Going right and down: down column x1 to row y2, then right along y2; the corner is
            // (x1,y2).
            for (j = lx; j <= hx; j++) {
                this.mp.mapAttribute[WallOffsetX + j][WallOffsetY + hy] = index;
            }
            for (k = ly; k <= hy; k++) {
                this.mp.mapAttribute[WallOffsetX + lx][WallOffsetY + k] = index;
            }
        }
    }

    /**
     * Returns min..max-1 when max > min, e.g. (0, 64) gives 0..63, and returns min when the two
     * are equal, since the cast truncates the scaled fraction.
     */
    private int g_random_int_range(int min, int max) {
        return ((int) (Math.random() * (max - min)))+min;
    }


    /**
     * Creates a partition with both split flags cleared and registers it. Cuts shrink partitions
     * in place, so once rect_split finishes, each entry in rect_list is one leaf partition.
     */
    private _rect rect_add(int lx, int ly, int hx, int hy) {
            _rect _rect1 = new _rect();
            _rect1.done_split_v = false;
            _rect1.done_split_h = false;
            _rect1.lx = lx;
            _rect1.ly = ly;
            _rect1.hx = hx;
            _rect1.hy = hy;

            this.rect_list.add(_rect1);

            return _rect1;
    }

    /**
     * Registers the room. room_list follows rect_list's order, which also decides the order in
     * which the chest and trap passes visit rooms.
     */
    private _room room_add(int lx, int ly, int hx, int hy) {

            _room _room1 = new _room();
            _room1.lx = lx;
            _room1.ly = ly;
            _room1.hx = hx;
            _room1.hy = hy;

            this.room_list.add(_room1);

            return _room1;
    }

    /**
     * Records the pair; map_print draws one corridor per entry, including repeated pairs.
     */
    private _couple couple_add(int v_or_h, _rect rect0, _rect rect1) {

            _couple _couple1 = new _couple();
            _couple1.v_or_h = v_or_h;
            _couple1.rect0 = rect0;
            _couple1.rect1 = rect1;

            this.couple_list.add(_couple1);

            return _couple1;
    }
}
