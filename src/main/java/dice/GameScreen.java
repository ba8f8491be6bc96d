/*
 * Runs one level of a dice-rolling board game on a Nokia FullCanvas. The constructor parses a text
 * map into the grid, paints the static board once into the shared offscreen buffer and picks the
 * dice pictures. startTimer then schedules a task that advances tick and repaints every 200 ms.
 * keyPressed checks the target tile with canMove, which may raise effect flags, then rolls the
 * dice and sets moving. paint plays the move over a few frames, applies coin, house, car and item
 * effects, scrolls the view and draws the HUD and the win or time-over screens; paint, keyPressed
 * and the timer task all share fields such as animFrame, tick and the effect flags.
 */
package dice;

import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏主屏幕，管理地图渲染、骰子移动、道具效果等所有游戏逻辑
public final class GameScreen
extends FullCanvas {
    /**
     * Added to every board coordinate through g.translate. paint clamps it to between -(192 -
     * width) and 0, so the 192-pixel-wide board never shows a gap; on a 176-pixel-wide canvas the
     * range is -16 to 0.
     */
    private int scrollX = 0; //游戏视角的X轴移动量
    /**
     * paint clamps this to between -(264 - height) and 0, 264 being eight 33-pixel background
     * rows; a 208-pixel-high canvas gives -56 to 0.
     */
    private int scrollY = 0; //游戏视角的Y轴移动量
    /**
     * Holds the getGameAction result of the last accepted key; paint reads it again after a move
     * lands to decide which way to scroll.
     */
    int lastAction; //上一次的动作类型，也就是骰子的移动方向
    GameMidlet midlet; //游戏的入口类
    /**
     * paint increments this on each frame, and while moving the timer task increments it too, so a
     * step can finish in fewer repaints. Each effect branch resets it to 0 when done.
     */
    int animFrame = 0; //当前动画帧数
    DiceCube dice; //骰子，记录顶面点数并负责翻滚
    /**
     * Counts 200 ms timer periods, so 5 ticks make a second. It is set back to 0 on a win and on
     * time over, so the same counter then times the end screens.
     */
    int tick = 0; //游戏计时器
    Timer timer; //系统定时器
    TimerTask timerTask; //需要被定时器执行的任务
    /**
     * Pixel position of the dice on the board image, tied to its tile by x = col*22 - 176 + row*11
     * and y = (row - 1)*11; an L cell in the map overwrites these starting values. Row 5, column
     * 10 gives x 99, y 44, and back again: 44*2/22 + 1 = 5 and (99 + 176 - 44)/22 = 231/22 = 10.
     */
    int playerX = 1; //骰子在地图上的X坐标，游戏视角移动坐标的依据
    int playerY = -7; //骰子在地图上的Y坐标，游戏视角移动坐标的依据
    /**
     * Only keyPressed sets these, always to plus or minus 11: half a cell across and half a cell
     * down on the diagonal layout, which is one cell step.
     */
    int stepX; //X轴移动的步长，负数代表X轴减少，正数代表X轴增加
    int stepY; //Y轴移动的步长，负数代表Y轴减少，正数代表Y轴增加
    /**
     * Set to the target cell as soon as a move is accepted, before the animation ends. The coin
     * code in paint writes to grid through these, and drawEffect places its picture by them.
     */
    int tileCol; //骰子所在格子的列下标
    int tileRow; //骰子所在格子的行下标
    boolean moving; //骰子是否在移动中
    Image playerImage; // 玩家骰子当前朝前朝上的图片
    Image altImage; //中间过渡图片，在骰子移动时候显示
    int cols = 18; //地图列数18
    int rows = 20; //地图行数20
    int level; //当前关卡 用于载入对应关卡地图
    /**
     * Set just before each key roll so updateSprites can pair it with the new top value; the
     * random and double effects roll without updating it.
     */
    int lastDie = 1; //上一次的骰子点数
    int steps = 0; //玩家走了多少步
    /**
     * Measured in ticks: 600 (120 seconds) for levels up to 8 and 1800 (360 seconds) after that.
     * On a win it is overwritten with the ticks actually used, which drawResult divides by 5 to
     * show seconds.
     */
    int timeLimit = 600; //时间限制
    /**
     * Each M cell in loadMap counts it up, and it sizes the four target arrays. Each coin picked
     * with a 1 on top lowers it, and reaching 0 wins the level.
     */
    int targetCount = 0; //当前地图剩余的金币数量
    int pendingAction = 0; //上一次移动的方向，双倍点数道具用它再翻滚一次：2-左上 4-左下 6-右上 8-右下
    boolean flashing; //是否打开了闪避道具
    boolean doubling; //是否打开了双倍点数道具
    boolean shuttling; //是否打开了穿梭道具，
    boolean houseActive; //是否移动到了房屋格
    boolean carActive; //是否移动到了汽车格
    boolean coinActive; //是否移动到了金币格
    boolean randomActive; //是否打开了随机道具
    boolean finished; //游戏是否胜利结束，打开条件：所有金币都被玩家捡走
    boolean timeOver; //游戏是否失败结束，打开条件：时间到
    boolean showEffect; //是否展示道具效果，跟 house/car 等激活标志配合使用
    boolean ready;
    /**
     * Portal cells are told apart only by their order in the file: the first F sets
     * startCol/startRow while startCol is still 0, and every later F overwrites exitCol/exitRow.
     */
    int startCol; //第一个传送门所在列
    int startRow; //第一个传送门所在行
    int exitCol; //第二个传送门所在列
    int exitRow; //第二个传送门所在行
    boolean started; //玩家是否按过键，未按过时启动计时器会播放开场音乐
    /**
     * Built once in loadMap from itemList in file order. It stays null when the map has no D, E, F
     * or N cells, which paint checks before drawing the item blinking.
     */
    Position3[] items; // 地图中所有道具的列表
    Vector itemList; //临时道具列表，用来读取地图动态生成 Items 列表
    /**
     * Indexed [row][column], 20 by 18. Values come from loadMap's character table, and during play
     * only coin cells are rewritten, to 29 once picked.
     */
    int[][] grid; // 地图数据
    /**
     * Turns true on the first key that passes keyPressed's filter; until then paint draws the
     * bouncing hint above each coin.
     */
    boolean changed; //有没有点击移动，控制按键提示
    int[] targetFrame; //存放金币上方提示图片上下跳动的动作帧
    /**
     * Counts 0 to 10 for each coin; the highlight is drawn only at 0, so on one frame in eleven.
     */
    int[] targetAnim; //每个金币的闪烁动画帧
    /**
     * Each entry is {column, row}, filled by a row-major scan of grid, so coins are ordered top
     * row first.
     */
    int[][] targetPos; //所有金币位置，用来绘制
    boolean[] targetHit; //金币是否被捡起

    // 游戏主屏幕初始化，加载地图、渲染地图、设置骰子图片、设置游戏时间限制
    public GameScreen(GameMidlet game, int level) {
        items = null;
        itemList = new Vector();
        // New int arrays start at 0, and canMove treats 0 as blocked, so any cell the map leaves
        // unset is a wall.
        grid = new int[rows][cols];
        this.midlet = game;
        this.level = level;
        // The order matters: loadMap fills grid, the target arrays and the start position, and
        // drawBoard then paints from that grid into the shared buffer. Both read level, which is
        // assigned just above.
        loadMap();
        drawBoard();
        initSprites();
        // The limit is in 200 ms ticks: 600 is 120 seconds and 1800 is 360 seconds.
        if (level <= 8) {
            timeLimit = 600;
        } else {
            timeLimit = 1800;
        }
    }

    // 初始化骰子和图像
    private void initSprites() {
        // Each screen starts with a new DiceCube, showing the resting picture and transition
        // picture used for a 1 on top, which matches lastDie's starting value of 1.
        dice = new DiceCube();
        playerImage = GameMidlet.sai1Image;
        altImage = GameMidlet.sai12Image;
    }

    // 绘制游戏板面，背景、地砖、物品、障碍物、传送门等
    private void drawBoard() {
        // Everything here is drawn once into GameMidlet.offscreenBuffer, which paint then blits on
        // each frame. Later changes to single cells go through drawEffect rather than a full
        // redraw.
        Graphics g1 = GameMidlet.offscreenBuffer.getGraphics();
        // The background is tiled 6 across by 8 down in 32 by 33 pixel pieces, covering 192 by 264
        // pixels, the same extent that paint clamps scrolling to.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 6; j++) {
                g1.drawImage(GameMidlet.beijingImage, j * 32, i * 33, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Rows go top to bottom, so a cell lower on screen is drawn after, and over, the cells
        // above it. Each tile lands at x = col*22 - 176 + row*11, y = (row - 1)*11; row 0, column
        // 8 sits at x 0, y -11.
        for (int k = 0; k < rows; k++) {
            for (int l = 0; l < cols; l++) {
                switch (grid[k][l]) {
                    // Codes with no case, such as 0, 8 and 29, draw nothing and leave the
                    // background showing.
                    default:
                        break;

                    case 17:
                        g1.drawImage(GameMidlet.lu1Image, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 18:
                        g1.drawImage(GameMidlet.lu2Image, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 19:
                        g1.drawImage(GameMidlet.lu3Image, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 20:
                        g1.drawImage(GameMidlet.lu4Image, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 21:
                        g1.drawImage(GameMidlet.lu5Image, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 22:
                        g1.drawImage(GameMidlet.lu6Image, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 23:
                        g1.drawImage(GameMidlet.lu7Image, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 24:
                        g1.drawImage(GameMidlet.lu8Image, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 25:
                        g1.drawImage(GameMidlet.lu9Image, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 26:
                        g1.drawImage(GameMidlet.luAImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 27:
                        g1.drawImage(GameMidlet.luBImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 12:
                        g1.drawImage(GameMidlet.gressImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 2:
                        g1.drawImage(GameMidlet.endImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 3:
                        g1.drawImage(GameMidlet.shuanAImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 10:
                        g1.drawImage(GameMidlet.houseImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 9:
                        g1.drawImage(GameMidlet.carImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 4:
                        g1.drawImage(GameMidlet.pinAImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 5:
                        g1.drawImage(GameMidlet.jumpAImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 11:
                        g1.drawImage(GameMidlet.gaiImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 7:
                        g1.drawImage(GameMidlet.obBImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 6:
                        // Obstacle code 6 is drawn 7 pixels higher than other tiles, so it reaches
                        // over the cell behind it; this is why drawEffect and paint redraw
                        // obA1Image over nearby cells.
                        g1.drawImage(GameMidlet.obAImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2 - 7, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 30:
                        g1.drawImage(GameMidlet.wenAImage, l * 22 - (176 - k * 22 / 2), (k - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        break;
                }
            }

        }

    }

    // 在地图缓冲上绘制格子被触发后的效果（汽车、房屋、被捡起的金币）
    private void drawEffect(int tile) {
        // Draws on the shared buffer, so the change shows on every later frame. The position comes
        // from tileRow/tileCol, so it must be called while they still name the cell the dice just
        // entered.
        Graphics g1 = GameMidlet.offscreenBuffer.getGraphics();
        if (tile == 9) { // 汽车格被撞
            g1.drawImage(GameMidlet.carTImage, tileCol * 22 - (176 - tileRow * 22 / 2), (tileRow - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
            // For car and house, showEffect starts the explosion that paint draws and blocks keys
            // until it ends.
            showEffect = true;
        } else if (tile == 10) { //房屋格被撞
            g1.drawImage(GameMidlet.houseTImage, tileCol * 22 - (176 - tileRow * 22 / 2), (tileRow - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
            showEffect = true;
        } else if (tile == 2) { //金币被捡起
            g1.drawImage(GameMidlet.endAImage, tileCol * 22 - (176 - tileRow * 22 / 2), (tileRow - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
        }
        //重绘下方相邻的障碍物，让它遮挡在上层
        if (tileRow + 1 < grid.length && tileCol - 1 >= 0 && grid[tileRow + 1][tileCol - 1] == 6) {
            // The three cells checked are down-left (row+1, col-1), down-right (row+1, col) and
            // straight below (row+2, col-1), at pixel offsets (-11, +11), (+11, +11) and (0, +22):
            // the cells whose raised obstacles overlap this one.
            g1.drawImage(GameMidlet.obA1Image, (tileCol - 1) * 22 - (176 - (tileRow + 1) * 22 / 2), (tileRow + 1 - 1) * 22 / 2 - 7, Graphics.TOP | Graphics.LEFT);
        }
        if (tileRow + 1 < grid.length && tileCol >= 0 && grid[tileRow + 1][tileCol] == 6) {
            g1.drawImage(GameMidlet.obA1Image, tileCol * 22 - (176 - (tileRow + 1) * 22 / 2), (tileRow + 1 - 1) * 22 / 2 - 7, Graphics.TOP | Graphics.LEFT);
        }
        if (tileRow + 2 < grid.length && tileCol - 1 >= 0 && grid[tileRow + 2][tileCol - 1] == 6) {
            g1.drawImage(GameMidlet.obA1Image, (tileCol - 1) * 22 - (176 - (tileRow + 2) * 22 / 2), (tileRow + 2 - 1) * 22 / 2 - 7, Graphics.TOP | Graphics.LEFT);
        }
    }

    // 使用双缓冲技术，避免画面闪烁
    protected final void paint(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        System.out.println("sourceX + sourceY == " + scrollX + "   " + scrollY);
        // Clamping happens before translate, so scroll changes made later in this method take
        // effect, clamped, on the next repaint.
        if (scrollX > 0) {
            scrollX = 0;
        }
        if (scrollX < -(192 - this.getWidth())) {
            scrollX = -(192 - this.getWidth());
        }
        if (scrollY > 0) {
            scrollY = 0;
        }
        if (scrollY < -(264 - this.getHeight())) {
            scrollY = -(264 - this.getHeight());
        }
        // From here until the translate back, all drawing is in board coordinates.
        g.translate(scrollX, scrollY);
        //绘制游戏大部分UI，主要包括地图和城堡等静态图片
        g.drawImage(GameMidlet.offscreenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        //绘制金币闪烁动画
        for (int i = 0; i < targetPos.length; i++) {
            // Picked coins keep their slot and only targetHit stops the highlight, while the
            // obstacle overlays below are still redrawn for every slot.
            if (!targetHit[i]) {
                if (targetAnim[i] == 0) {
                    g.drawImage(GameMidlet.endAImage, targetPos[i][0] * 22 - (176 - targetPos[i][1] * 22 / 2), (targetPos[i][1] - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                }
                targetAnim[i]++;
                if (targetAnim[i] > 10) {
                    targetAnim[i] = 0;
                }
            }
            // These are the same three in-front obstacle cells as in drawEffect, redrawn so a coin
            // highlight never covers them; targetPos[i][0] is the column and [i][1] the row.
            if (targetPos[i][1] + 1 < rows && targetPos[i][0] - 1 >= 0 && grid[targetPos[i][1] + 1][targetPos[i][0] - 1] == 6) {
                g.drawImage(GameMidlet.obA1Image, (targetPos[i][0] - 1) * 22 - (176 - (targetPos[i][1] + 1) * 22 / 2), (targetPos[i][1] + 1 - 1) * 22 / 2 - 7, Graphics.TOP | Graphics.LEFT);
            }
            if (targetPos[i][1] + 1 < rows && targetPos[i][0] < cols && grid[targetPos[i][1] + 1][targetPos[i][0]] == 6) {
                g.drawImage(GameMidlet.obA1Image, targetPos[i][0] * 22 - (176 - (targetPos[i][1] + 1) * 22 / 2), (targetPos[i][1] + 1 - 1) * 22 / 2 - 7, Graphics.TOP | Graphics.LEFT);
            }
            if (targetPos[i][1] + 2 < rows && targetPos[i][0] - 1 >= 0 && grid[targetPos[i][1] + 2][targetPos[i][0] - 1] == 6) {
                g.drawImage(GameMidlet.obA1Image, (targetPos[i][0] - 1) * 22 - (176 - (targetPos[i][1] + 2) * 22 / 2), (targetPos[i][1] + 2 - 1) * 22 / 2 - 7, Graphics.TOP | Graphics.LEFT);
            }
        }
        //绘制道具
        if (items != null) {
            // Blinking follows tick parity: shuttle and double overlays show on odd ticks, and
            // flash and random overlays on even ticks, over the base picture already in the
            // buffer.
            int parity = tick % 2;
            for (int j = 0; j < items.length; j++) {
                switch (items[j].type) {
                    case 3: //如果道具是穿梭
                        if (parity == 1) {
                            g.drawImage(GameMidlet.shuanBImage, items[j].col * 22 - (176 - items[j].row * 22 / 2), (items[j].row - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 4: //如果道具是闪避
                        if (parity == 0) {
                            g.drawImage(GameMidlet.pinBImage, items[j].col * 22 - (176 - items[j].row * 22 / 2), (items[j].row - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 5: //如果道具是双倍点数
                        if (parity == 1) {
                            g.drawImage(GameMidlet.jumpBImage, items[j].col * 22 - (176 - items[j].row * 22 / 2), (items[j].row - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 30: //如果道具是随机
                        if (parity == 0) {
                            g.drawImage(GameMidlet.wenBImage, items[j].col * 22 - (176 - items[j].row * 22 / 2), (items[j].row - 1) * 22 / 2, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                }
            }

        }
        // 游戏动画绘制
        if (!moving) {
            if (flashing) { // 闪避道具：沿原方向再移动一格，不能移动则退回
                // The cell tested is one more step in the same direction: the inverse tile mapping
                // applied to playerX + stepX and playerY + stepY. canMove runs on every frame of
                // this branch, so it also raises that cell's flags, such as coinActive, before the
                // slide.
                if (canMove((playerY + stepY) * 2 / 22 + 1, (playerX + stepX + 176 - playerY - stepY) / 22)) {
                    animFrame++;
                    // A free slide takes three frames: a third of the step, then two thirds, then
                    // the commit.
                    if (animFrame <= 1) {
                        g.drawImage(playerImage, playerX - 1 + stepX / 3, playerY - 1 + stepY / 3 - 7, Graphics.TOP | Graphics.LEFT);
                    } else if (animFrame <= 2) {
                        g.drawImage(playerImage, playerX - 1 + 2 * stepX / 3, playerY - 1 + 2 * stepY / 3 - 7, Graphics.TOP | Graphics.LEFT);
                    } else {
                        animFrame = 0;
                        playerX += stepX;
                        playerY += stepY;
                        flashing = false;
                        // Tile indices are recomputed from the new pixel position with the inverse
                        // mapping row = y*2/22 + 1, col = (x + 176 - y)/22.
                        tileRow = playerY * 2 / 22 + 1;
                        tileCol = (playerX + 176 - playerY) / 22;
                        if (coinActive) {
                            // Unlike the normal landing further down, this path also sets the
                            // coin's targetHit, by matching targetPos against the new tile.
                            if (dice.topValue == 1) {
                                for (int i = 0; i < targetPos.length; i++) {
                                    if (targetPos[i][0] == tileCol && targetPos[i][1] == tileRow) {
                                        targetHit[i] = true;
                                        break;
                                    }
                                }
                                grid[tileRow][tileCol] = 29;
                                targetCount--;
                                if (targetCount <= 0) {
                                    timeLimit = tick;
                                    finished = true;
                                    tick = 0;
                                }
                            } else {
                                coinActive = false;
                            }
                        }
                        // Only one effect is drawn per landing: house first, then car, then coin.
                        // A coin picked above keeps coinActive true until this point.
                        if (houseActive) {
                            houseActive = false;
                            drawEffect(10);
                        } else if (carActive) {
                            carActive = false;
                            drawEffect(9);
                        } else if (coinActive) {
                            coinActive = false;
                            drawEffect(2);
                        }
                        if (showEffect) {
                            g.drawImage(playerImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
                        }
                        g.drawImage(playerImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    // If the next cell is blocked, the dice nudges half a step back for two frames
                    // and then moves a full step back, undoing the move that brought it onto the
                    // flash tile.
                    animFrame++;
                    if (animFrame <= 2) {
                        g.drawImage(playerImage, playerX - 1 - stepX / 2, playerY - 1 - stepY / 2 - 7, Graphics.TOP | Graphics.LEFT);
                    } else {
                        animFrame = 0;
                        playerX -= stepX;
                        playerY -= stepY;
                        flashing = false;
                        tileRow = playerY * 2 / 22 + 1;
                        tileCol = (playerX + 176 - playerY) / 22;
                        g.drawImage(playerImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // This is drawn while the board translation is still active, so its place on
                // screen shifts with the scroll.
                GameMidlet.drawOutlinedText(g, "「flash」", getWidth() - 50, 5, 255, 0xffffff, Graphics.TOP | Graphics.LEFT);
            } else if (shuttling) { // 穿梭道具：传送到另一个传送门
                // The shuttle takes five frames: two vanishing pictures, the jump on frame 3, one
                // reappearing picture, and then the dice again with shuttling cleared.
                animFrame++;
                if (animFrame <= 1) {
                    g.drawImage(GameMidlet.sXAImage, playerX + 1, playerY, Graphics.TOP | Graphics.LEFT);
                } else if (animFrame <= 2) {
                    g.drawImage(GameMidlet.sXBImage, playerX + 5, playerY + 5, Graphics.TOP | Graphics.LEFT);
                } else if (animFrame <= 3) {
                    // Standing on the first portal sends the dice to the second one; any other
                    // position, including the second portal, sends it to the first. The
                    // destination uses the same tile-to-pixel mapping as drawBoard.
                    if (tileRow == startRow && tileCol == startCol) {
                        playerY = (exitRow - 1) * 22 / 2;
                        playerX = exitCol * 22 - (176 - exitRow * 22 / 2);
                        // Scrolls so the dice stays at least 30 pixels inside the right and bottom
                        // edges, and resets to 0 if the dice would leave the left or top edge.
                        if (playerX + scrollX > getWidth() - 30) {
                            scrollX = getWidth() - 30 - playerX;
                        }
                        if (playerY + scrollY > getHeight() - 30) {
                            scrollY = getHeight() - 30 - playerY;
                        }
                        if (playerX + scrollX < 0) {
                            scrollX = 0;
                        }
                        if (playerY + scrollY < 0) {
                            scrollY = 0;
                        }
                    } else {
                        playerY = (startRow - 1) * 22 / 2;
                        playerX = startCol * 22 - (176 - startRow * 22 / 2);
                        if (playerX + scrollX > getWidth() - 30) {
                            scrollX = getWidth() - 30 - playerX;
                        }
                        if (playerY + scrollY > getHeight() - 30) {
                            scrollY = getHeight() - 30 - playerY;
                        }
                        if (playerX + scrollX < 0) {
                            scrollX = 0;
                        }
                        if (playerY + scrollY < 0) {
                            scrollY = 0;
                        }
                    }
                    g.drawImage(GameMidlet.sXBImage, playerX + 5, playerY + 5, Graphics.TOP | Graphics.LEFT);
                } else if (animFrame <= 4) {
                    g.drawImage(GameMidlet.sXAImage, playerX + 1, playerY, Graphics.TOP | Graphics.LEFT);
                } else {
                    shuttling = false;
                    animFrame = 0;
                    g.drawImage(playerImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
                }
                GameMidlet.drawOutlinedText(g, "「shuttle」", getWidth() - 50, 5, 255, 0xffffff, Graphics.TOP | Graphics.LEFT);
            } else if (randomActive) { // 随机道具：骰子随机翻滚一次
                animFrame++;
                if (animFrame <= 1) {
                    // tick % 4 picks the roll, so the result depends on timing: tick 37 gives 1,
                    // which means rollNorth. updateSprites then compares the new top value with
                    // lastDie, which still holds the value from the last key move.
                    int roll = tick % 4;
                    if (roll == 0) {
                        dice.rollEast();
                    } else if (roll == 1) {
                        dice.rollNorth();
                    } else if (roll == 2) {
                        dice.rollSouth();
                    } else if (roll == 3) {
                        dice.rollWest();
                    }
                    updateSprites();
                    g.drawImage(altImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
                } else if (animFrame <= 2) {
                    g.drawImage(altImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
                } else {
                    randomActive = false;
                    animFrame = 0;
                    g.drawImage(playerImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
                }
                GameMidlet.drawOutlinedText(g, "「random」", getWidth() - 50, 5, 255, 0xffffff, Graphics.TOP | Graphics.LEFT);
            } else if (doubling) { // 双倍点数道具：按上一次的方向再翻滚一次
                animFrame++;
                if (animFrame <= 1) {
                    // Repeats the roll of the last key: 2 (UP) is rollEast, 4 (LEFT) rollNorth, 6
                    // (RIGHT) rollSouth and 8 (DOWN) rollWest. The dice stays on its tile; only
                    // the top face changes again.
                    if (pendingAction == 2) {
                        dice.rollEast();
                    } else if (pendingAction == 4) {
                        dice.rollNorth();
                    } else if (pendingAction == 6) {
                        dice.rollSouth();
                    } else if (pendingAction == 8) {
                        dice.rollWest();
                    }
                    updateSprites();
                    g.drawImage(altImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
                } else if (animFrame <= 2) {
                    g.drawImage(altImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
                } else {
                    animFrame = 0;
                    doubling = false;
                    g.drawImage(playerImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
                }
                GameMidlet.drawOutlinedText(g, "「X2」", getWidth() - 50, 5, 255, 0xffffff, Graphics.TOP | Graphics.LEFT);
            } else {
                // This is the two-frame explosion after a house or car hit. Clearing showEffect on
                // the second frame lets keys through again.
                if (showEffect) {
                    animFrame++;
                    if (animFrame <= 1) {
                        g.drawImage(GameMidlet.chenAImage, playerX - 6, playerY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(GameMidlet.chenBImage, playerX - 6, playerY, Graphics.TOP | Graphics.LEFT);
                    } else if (animFrame <= 2) {
                        animFrame = 0;
                        showEffect = false;
                        g.drawImage(GameMidlet.chenBImage, playerX - 6, playerY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                g.drawImage(playerImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
            }
        } else { // 如果当前在移动中，进行加载过度动画
            // While moving, both paint and the timer task advance animFrame. Up to 2 the
            // transition picture sits halfway along the step, and from 3 the move commits.
            animFrame++;
            if (animFrame <= 2) { // 加载过度动画帧数小于2，读取中图片
                g.drawImage(altImage, playerX - 1 + stepX / 2, playerY + stepY / 2 - 1 - 7, Graphics.TOP | Graphics.LEFT);
            } else if (animFrame >= 3) { //当前动画帧数大于等于3，说明骰子移动完成
                moving = false; //将骰子移动标志设为false
                animFrame = 0; //动画帧数归零
                playerX += stepX; //坐标加步长，计算玩家移动到的位置的X坐标
                playerY += stepY; //坐标加步长，计算玩家移动到的位置的Y坐标
                //根据移动方向滚动视角，让骰子保持在屏幕内
                switch (lastAction) {
                    case Canvas.UP: //玩家当前移动方向为上（左上）
                        if (playerY + scrollY <= 30) { //如果玩家在屏幕上的Y坐标小于等于30
                            // With stepY at -11 this adds 11, moving the board down by the same
                            // half-cell the dice moved up, so the dice keeps its place on screen.
                            scrollY -= stepY; //减少视角Y轴步数
                            if (playerX + scrollX <= 0) { //如果玩家在屏幕上的X坐标小于等于0
                                scrollX -= stepX; //跟随移动视角X轴
                            }
                        }
                        if (playerX + scrollX <= 0) {
                            scrollX -= stepX;
                        }
                        break;
                    case Canvas.LEFT: //如果操作是向左下方向移动
                        if (playerX + scrollX <= 30) {
                            scrollX -= stepX;
                            if (playerY + scrollY >= this.getHeight() - 30) {
                                scrollY -= stepY;
                            }
                        }
                        if (playerY + scrollY >= this.getHeight() - 30) {
                            scrollY -= stepY;
                        }
                        break;
                    case Canvas.RIGHT: //如果操作方向是右上方向移动
                        if (playerX + scrollX >= this.getWidth() - 30) {
                            scrollX -= stepX;
                            if (playerY + scrollY <= 0) {
                                scrollY -= stepY;
                            }
                        }
                        if (playerY + scrollY <= 30) {
                            scrollY -= stepY;
                        }
                        break;
                    case Canvas.DOWN: //如果操作方向为右下方向移动
                        if (playerY + scrollY >= this.getHeight() - 30) {
                            scrollY -= stepY;
                            if (playerX + scrollX >= this.getWidth() - 0) {
                                scrollX -= stepX;
                            }
                        }
                        if (playerX + scrollX >= this.getWidth() - 30) {
                            scrollX -= stepX;
                        }
                        break;
                }
                //移动到金币格时，只有顶面点数为1才能捡起金币
                if (coinActive) {
                    if (dice.topValue == 1) { // 确保是1点数才触发
                        // Code 29 is never painted by drawBoard and canMove lets it through with
                        // no flag, so the same coin cannot be counted twice.
                        grid[tileRow][tileCol] = 29; // 标记为已捡
                        targetCount--; // 减少目标金币数量
                        if (targetCount <= 0) {
                            // timeLimit now holds the ticks used, for example 150, which
                            // drawResult shows as 30 seconds. tick restarts so the win screen can
                            // count its own frames.
                            timeLimit = tick; // 获取完成时间
                            tick = 0; // 重置tick计时器
                            finished = true; // 游戏胜利标志
                        }
                    } else {
                        coinActive = false; // 点数不对，金币不能捡起
                    }
                }
                // 检查当前格子是否需要绘制被触发的效果
                if (houseActive) {
                    houseActive = false; // 房屋效果应用，取消激活
                    drawEffect(10); // 绘制房屋被撞效果
                } else if (carActive) {
                    carActive = false; // 汽车效果应用，取消激活
                    drawEffect(9); // 绘制汽车被撞效果
                } else if (coinActive) {
                    coinActive = false; // 金币效果应用，取消激活
                    drawEffect(2); // 绘制金币效果
                }
                // The first explosion frame is drawn here on landing, and the idle branch
                // continues the animation on the next frames.
                if (showEffect) {
                    g.drawImage(GameMidlet.chenAImage, playerX - 6, playerY, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(playerImage, playerX - 1, playerY - 1 - 7, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Obstacles in front of the dice's tile are redrawn over it, so the dice appears behind
        // them.
        if (tileRow + 1 < grid.length && tileCol - 1 >= 0 && grid[tileRow + 1][tileCol - 1] == 6) {
            g.drawImage(GameMidlet.obA1Image, (tileCol - 1) * 22 - (176 - (tileRow + 1) * 22 / 2), (tileRow + 1 - 1) * 22 / 2 - 7, Graphics.TOP | Graphics.LEFT);
        }
        if (tileRow + 1 < grid.length && tileCol >= 0 && grid[tileRow + 1][tileCol] == 6) {
            g.drawImage(GameMidlet.obA1Image, tileCol * 22 - (176 - (tileRow + 1) * 22 / 2), (tileRow + 1 - 1) * 22 / 2 - 7, Graphics.TOP | Graphics.LEFT);
        }
        if (tileRow + 2 < grid.length && tileCol - 1 >= 0 && grid[tileRow + 2][tileCol - 1] == 6) {
            g.drawImage(GameMidlet.obA1Image, (tileCol - 1) * 22 - (176 - (tileRow + 2) * 22 / 2), (tileRow + 2 - 1) * 22 / 2 - 7, Graphics.TOP | Graphics.LEFT);
        }
        // The bobbing marker over the dice appears only when no move or item animation is running,
        // switching picture on tick parity.
        if (!(moving || shuttling || flashing || doubling || randomActive)) {
            if (tick % 2 == 1) {
                g.drawImage(GameMidlet.jian1Image, playerX - 9, playerY - 7 - 7, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(GameMidlet.jian2Image, playerX - 9, playerY - 7 - 7, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (!changed) {
            // Hint arrows bob 4 pixels because targetFrame alternates between 0 and 1 on each
            // frame; once changed is true they are never drawn again.
            for (int j1 = 0; j1 < targetCount; j1++) {
                if (targetFrame[j1] == 0) {
                    g.drawImage(GameMidlet.shouImage, targetPos[j1][0] * 22 - (176 - targetPos[j1][1] * 22 / 2) + 7, (targetPos[j1][1] - 1) * 22 / 2 - 14, Graphics.TOP | Graphics.LEFT);
                } else if (targetFrame[j1] == 1) {
                    g.drawImage(GameMidlet.shouImage, targetPos[j1][0] * 22 - (176 - targetPos[j1][1] * 22 / 2) + 7, (targetPos[j1][1] - 1) * 22 / 2 - 14 - 4, Graphics.TOP | Graphics.LEFT);
                }
                targetFrame[j1]++;
                if (targetFrame[j1] > 1) {
                    targetFrame[j1] = 0;
                }
            }

        }
        // The HUD below is drawn in screen coordinates, so scrolling does not move it.
        g.translate(-scrollX, -scrollY); //移动位置到原点
        g.drawImage(GameMidlet.scoreImage, 1, 1, Graphics.TOP | Graphics.LEFT); //绘制左上角的UI底板，不随视角移动
        GameMidlet.drawOutlinedText(g, "Level: " + level, 30, 26, 255, 0xffffff, Graphics.TOP | Graphics.HCENTER); //绘制当前关卡号
        g.setColor(0, 0, 255); //设置字体颜色
        GameMidlet.drawOutlinedText(g, steps + "", 34, 8, 255, 0xffffff, Graphics.TOP | Graphics.LEFT); //绘制玩家当前移动步数
        g.setColor(0xda058f); //设置倒计时条颜色
        if (!finished) { //绘制剩余时间条
            // The remaining-time bar shrinks from 50 pixels: at tick 300 of 600, x is 10 + 25 = 35
            // and the width is 25.
            g.fillRect(10 + tick * 50 / timeLimit, getHeight() - 9, 50 - tick * 50 / timeLimit, 7);
        } //如果游戏结束，不绘制倒计时
        g.drawImage(GameMidlet.timeBarImage, 2, getHeight() - 10, Graphics.TOP | Graphics.LEFT); //绘制倒计时框
        if (timeOver) { //游戏结束级别：失败
            g.drawImage(GameMidlet.loseImage, getWidth() / 2, 30, Graphics.TOP | Graphics.HCENTER); //游戏失败
            g.setColor(255, 255, 255); //设置绘制颜色
            g.fillRect(25, 80, 91, 21); //绘制矩形
            g.setClip(10, 78, 98, 25); //设置裁剪区域
            g.drawImage(GameMidlet.kuang1Image, 10, 78, Graphics.TOP | Graphics.LEFT); //绘制边框
            g.setClip(108, 78, 10, 25); //设置裁剪区域
            g.drawImage(GameMidlet.kuang1Image, -13, 78, Graphics.TOP | Graphics.LEFT); //绘制边框
            g.setClip(0, 0, 128, 128); //设置裁剪区域
            g.setColor(0, 0, 255); //设置绘制颜色
            GameMidlet.drawOutlinedText(g, " Time Over!", 52, 86, 255, 0xffffff, Graphics.TOP | Graphics.LEFT); //绘制游戏失败字符串
            // tick restarts at 0 when time runs out, so the failure track starts on a frame where
            // tick is 1, and the 20-tick wait below lasts 4 seconds.
            if (tick == 1) {
                midlet.playMusic(midlet.trackF, 1);
            }
            if (tick > 20) { //20个计时器时间单位后，关卡失败退回到菜单界面
                stopTimer(); //停止计时器
                reset(); //停止音乐
                midlet.handleCommand("menu"); //切换到菜单
                midlet.showTitleMenu(); //展示菜单界面
            }
        } //如果游戏成功结束
        if (finished) {
            drawResult(g);
        } //绘制游戏成功界面内容
        // For the first 10 ticks (2 seconds) of play, a Level banner is shown in the middle. The
        // clip set last stays in place for the rest of this frame.
        if (!finished && !timeOver && tick < 10) {
            g.setColor(255, 255, 255);
            g.fillRect(25, 60, 91, 21);
            g.setClip(10, 58, 98, 25);
            g.drawImage(GameMidlet.kuang1Image, 10, 58, Graphics.TOP | Graphics.LEFT);
            g.setClip(108, 58, 10, 25);
            g.drawImage(GameMidlet.kuang1Image, -13, 58, Graphics.TOP | Graphics.LEFT);
            g.setColor(0, 0, 255);
            g.setClip(0, 65, 128, 25);
            GameMidlet.drawOutlinedText(g, "Level: " + level, getWidth() / 2, 65, 255, 0xffffff, Graphics.TOP | Graphics.HCENTER);
        }
    }

    // 绘制过关界面，显示步数和用时，稍后进入下一关
    private void drawResult(Graphics g) {
        // The framed panel is assembled from pieces of kuang1Image and kuang2Image, each drawn
        // through its own clip rectangle, and the clip is then widened again for the text.
        g.drawImage(GameMidlet.winImage, getWidth() / 2, 30, Graphics.TOP | Graphics.HCENTER);
        g.setColor(255, 255, 255);
        g.fillRect(18, 75, 105, 45);
        g.setClip(6, 72, 115, 22);
        g.drawImage(GameMidlet.kuang1Image, 6, 72, Graphics.TOP | Graphics.LEFT);
        g.setClip(6, 119, 115, 3);
        g.drawImage(GameMidlet.kuang1Image, 6, 97, Graphics.TOP | Graphics.LEFT);
        g.setClip(18, 93, 6, 26);
        g.drawImage(GameMidlet.kuang2Image, 18, 93, Graphics.TOP | Graphics.LEFT);
        g.setClip(116, 77, 6, 44);
        g.drawImage(GameMidlet.kuang2Image, 116, 77, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 200);
        g.setColor(0, 0, 255);
        // tick was reset to 0 at the win, so the win track starts at tick 1.
        if (tick == 1) {
            midlet.playMusic(midlet.trackE, 1);
        }
        // animFrame is zeroed here, so the check below is tick > 10, which advances the level
        // after about 2 seconds.
        animFrame = 0;
        GameMidlet.drawOutlinedText(g, "step: " + steps, 40, 85, 255, 0xffffff, Graphics.TOP | Graphics.LEFT);
        GameMidlet.drawOutlinedText(g, "time: " + timeLimit / 5 + "秒", 40, 100, 255, 0xffffff, Graphics.TOP | Graphics.LEFT);
        if (tick > 10 + animFrame) {
            stopTimer();
            // midlet.level is advanced and saved. Past level 22 it wraps to 1 and goes back to the
            // title menu instead of starting the next game.
            midlet.level++;
            if (midlet.level > 22) {
                midlet.level = 1;
                midlet.saveLevel();
                midlet.handleCommand("menu");
                midlet.showTitleMenu();
                return;
            }
            // Music is stopped before the new game is requested.
            reset();
            midlet.saveLevel();
            midlet.handleCommand("newGame");
            return;
        }
    }

    /**
     * Creates a new Timer on each call and schedules the task at once, then every 200 ms;
     * stopTimer cancels it. The task runs on the timer's thread and writes tick and animFrame,
     * which paint and keyPressed also use, with no locking.
     */
    final void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {

            public final void run() {
                if (moving) {
                    animFrame++;
                }
                tick++;
                // Past the limit an unfinished game is lost, and tick restarts to drive the time-over
                // screen.
                if (!finished && tick > timeLimit) {
                    timeOver = true;
                    tick = 0;
                }
                // repaint only requests a frame; the drawing itself happens later in paint.
                GameScreen.this.repaint();
            }

        };
        timer.schedule(timerTask, 0L, 200L);
        // started becomes true on the first key press, so only a start before any key plays the
        // opening track.
        if (!started) {
            midlet.playMusic(midlet.trackA, 1);
        }
    }

    /**
     * The null check covers leaving the screen before startTimer has ever run.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Only stops the music; no game state is touched.
     */
    final void reset() {
        GameMidlet.stopMusic();
    }

    /**
     * Releases are ignored; every move is taken on press.
     */
    protected final void keyReleased(int keyCode) {
    }

    protected final void keyPressed(int keyCode) {
        // Key code -6 stops the timer and opens the pause menu, but the rest of this method still
        // runs for that key.
        if (keyCode == -6) {
            stopTimer();
            midlet.handleCommand("menu");
            midlet.showPauseMenu();
        } //用户点击了暂停按钮
        if (!started) {
            started = true;
        } //游戏开始了
        // Keys are ignored while a move, flash, double, shuttle, random roll or explosion is running,
        // or after the level has ended. Otherwise a second key could change stepX/stepY mid-animation.
        if (!(moving || flashing || doubling || shuttling || randomActive || showEffect || finished || timeOver)) {
            if (!changed) {
                System.out.println("changed ----------- ");
                changed = true;
            }
            // Each case computes the target cell from the current pixel position with the inverse
            // tile mapping, shifted one diagonal, and asks canMove, which may raise an effect
            // flag. On success the step is counted, the old top value goes into lastDie for
            // updateSprites, the dice rolls and moving starts the animation; on failure nothing
            // changes.
            lastAction = getGameAction(keyCode);
            // Each key is one diagonal on the board and always uses the same roll. pendingAction
            // records that roll so the double item can repeat it.
            switch (lastAction) {
                case Canvas.UP: //向上方向移动
                    // From row r, column c: UP targets (r-1, c) with step (-11, -11), LEFT targets
                    // (r+1, c-1) with (-11, +11), RIGHT targets (r-1, c+1) with (+11, -11), and
                    // DOWN targets (r+1, c) with (+11, +11).
                    int nextTileRow = playerY * 2 / 22; //获取下一个格子的行标记
                    int nextTileCol = (playerX + 176 - playerY) / 22; // 获取下一个格子的列标记
                    if (canMove(nextTileRow, nextTileCol)) { // 如果骰子能移动到对应格子
                        steps++; // 设置移动步骤增加一步
                        pendingAction = 2; // 记录本次移动方向为左上
                        tileCol = nextTileCol;  // 设置下一次移动格子的列标记
                        tileRow = nextTileRow;  // 设置下一次移动格子的行标记
                        lastDie = dice.topValue; // 更新骰子上一次的点数
                        dice.rollEast();  // 骰子翻滚
                        stepX = -11;  // 计算骰子移动X轴移动量
                        stepY = -11;  // 计算骰子移动Y轴移动量
                        moving = true;  // 设置骰子处于移动状态
                    }
                    break;
                case Canvas.LEFT: //向左下方向移动
                    int nextTileRow2 = playerY * 2 / 22 + 2;
                    int nextTileCol2 = (playerX + 176 - playerY) / 22 - 1;
                    if (canMove(nextTileRow2, nextTileCol2)) {
                        steps++;
                        pendingAction = 4;
                        tileCol = nextTileCol2;
                        tileRow = nextTileRow2;
                        lastDie = dice.topValue;
                        dice.rollNorth();
                        stepX = -11;
                        stepY = 11;
                        moving = true;
                    }
                    break;
                case Canvas.RIGHT: //向右上方向移动
                    int nextTileRow3 = playerY * 2 / 22;
                    int nextTileCol3 = (playerX + 176 - playerY) / 22 + 1;
                    if (canMove(nextTileRow3, nextTileCol3)) {
                        steps++;
                        pendingAction = 6;
                        tileCol = nextTileCol3;
                        tileRow = nextTileRow3;
                        lastDie = dice.topValue;
                        dice.rollSouth();
                        stepX = 11;
                        stepY = -11;
                        moving = true;
                    }
                    break;
                case Canvas.DOWN: //向右下方向移动
                    int nextTileRow4 = playerY * 2 / 22 + 2;
                    int nextTileCol4 = (playerX + 176 - playerY) / 22;
                    if (canMove(nextTileRow4, nextTileCol4)) {
                        steps++;
                        pendingAction = 8;
                        tileCol = nextTileCol4;
                        tileRow = nextTileRow4;
                        lastDie = dice.topValue;
                        dice.rollWest();
                        stepX = 11;
                        stepY = 11;
                        moving = true;
                    }
                    break;
            }
            // Only the first frame is requested here; the timer's repaints carry the rest of the
            // animation.
            if (moving) {
                updateSprites();
                repaint();
            }
        }
    }

    // 根据骰子当前点数和上一次点数选择静止图片和过渡图片
    private void updateSprites() {
        // playerImage follows the new top value, with 4, 5 and 6 all using sai4Image. altImage,
        // drawn mid-roll, is chosen from the pair of new top value and lastDie. A pair with no
        // branch leaves altImage as it was, for example top 1 after lastDie 6.
        if (dice.topValue == 1) { // 如果当前点数为 1，则
            playerImage = GameMidlet.sai1Image; // 将骰子当前的图片设置为 1点 图片
            if (lastDie == 2) { // 如果上一个点数是 2，则
                altImage = GameMidlet.sai12Image; // 将骰子行进过程图片设置为 1 -> 2 图片
            } else if (lastDie == 3) { //如果上一个点数是 3，则
                altImage = GameMidlet.sai13Image; // 将骰子行进过程图片设置为 1 -> 3 图片
            } else if (lastDie == 4) { // 如果上一个点数是 4，则
                altImage = GameMidlet.sai14Image; // 将骰子行进过程图片设置为 1 -> 4 图片
            } else if (lastDie == 5) { // 如果上一个点数是 5，则
                altImage = GameMidlet.sai15Image; // 将骰子行进过程图片设置为 1 -> 5 图片
            }
        } else if (dice.topValue == 2) { // 如果当前点数为 2，则
            playerImage = GameMidlet.sai2Image; // 将骰子当前的图片设置为 2点 图片
            if (lastDie == 1) { // 如果上一个点数是 1，则
                altImage = GameMidlet.sai12Image; // 将骰子行进过程图片设置为 1 -> 2 图片
            } else if (lastDie == 2) { //如果上一个点数是 2，则
                altImage = GameMidlet.sai21Image; // 将骰子行进过程图片设置为 2 -> 1 图片
            } else if (lastDie == 6) { // 如果上一个点数是 6，则
                altImage = GameMidlet.sai41Image; // 将骰子行进过程图片设置为 4 -> 1 图片
            }
        } else if (dice.topValue == 3) { // 如果当前点数为 3，则
            playerImage = GameMidlet.sai3Image; // 将骰子当前的图片设置为 3点 图片
            if (lastDie == 3) { // 如果上一个点数是 3，则
                altImage = GameMidlet.sai31Image; // 将骰子行进过程图片设置为 3 -> 1 图片
            } else if (lastDie == 1) { //如果上一个点数是 1，则
                altImage = GameMidlet.sai13Image; // 将骰子行进过程图片设置为 1 -> 3 图片
            } else if (lastDie == 6) { // 如果上一个点数是 6，则
                altImage = GameMidlet.sai42Image; // 将骰子行进过程图片设置为 4 -> 2 图片
            }
        } else if (dice.topValue == 4) { // 如果当前点数为 4，则
            playerImage = GameMidlet.sai4Image; // 将骰子当前的图片设置为 4点 图片
            if (lastDie == 1) { // 如果上一个点数是 1，则
                altImage = GameMidlet.sai14Image; // 将骰子行进过程图片设置为 1 -> 4 图片
            } else if (lastDie == 4) { //如果上一个点数是 4，则
                altImage = GameMidlet.sai41Image; // 将骰子行进过程图片设置为 4 -> 1 图片
            } else if (lastDie == 6) { // 如果上一个点数是 6，则
                altImage = GameMidlet.sai42Image; // 将骰子行进过程图片设置为 4 -> 2 图片
            }
        } else if (dice.topValue == 5) { // 如果当前点数为 5，则
            playerImage = GameMidlet.sai4Image; // 将骰子当前的图片设置为 4点 图片
            if (lastDie == 1) { // 如果上一个点数是 1，则
                altImage = GameMidlet.sai15Image; // 将骰子行进过程图片设置为 1 -> 5 图片
            } else if (lastDie == 5) { //如果上一个点数是 5，则
                altImage = GameMidlet.sai42Image; // 将骰子行进过程图片设置为 4 -> 2 图片
            } else if (lastDie == 6) { // 如果上一个点数是 6，则
                altImage = GameMidlet.sai41Image; // 将骰子行进过程图片设置为 4 -> 1 图片
            }
        } else if (dice.topValue == 6) { // 如果当前点数为 6，则
            playerImage = GameMidlet.sai4Image; // 将骰子当前的图片设置为 4点 图片
            if (lastDie == 2) { // 如果上一个点数是 2，则
                altImage = GameMidlet.sai41Image; // 将骰子行进过程图片设置为 4 -> 1 图片
            } else if (lastDie == 3) { //如果上一个点数是 3，则
                altImage = GameMidlet.sai42Image; // 将骰子行进过程图片设置为 4 -> 2 图片
            } else if (lastDie == 4) { // 如果上一个点数是 4，则
                altImage = GameMidlet.sai42Image; // 将骰子行进过程图片设置为 4 -> 2 图片
            } else if (lastDie == 5) { // 如果上一个点数是 5，则
                altImage = GameMidlet.sai41Image; // 将骰子行进过程图片设置为 4 -> 1 图片
            }
        }
    }

    //判断骰子能否移动到指定格子，并根据格子类型激活对应效果
    private boolean canMove(int row, int col) {
        // Bounds are checked first, so a target off the grid, such as row -1 from the top row,
        // returns false. Codes 0, 6 and 7 block. Codes 3, 2, 10, 4, 5, 9 and 30 raise their flag
        // and pass, and all but the coin also start a track. Any other code, such as roads, grass,
        // 8, 11 or a picked coin at 29, passes with no effect. The grid is not changed here, so an
        // item cell fires again each time it is entered, and paint clears each flag once it has
        // been handled.
        if (row >= 0 && col >= 0 && row < grid.length && col < grid[row].length) {
            if (grid[row][col] == 0) {
                return false;
            }
            if (grid[row][col] == 6) {
                return false;
            }
            if (grid[row][col] == 3) {
                shuttling = true;
                midlet.playMusic(midlet.trackD, 1);
                return true;
            }
            if (grid[row][col] == 7) {
                return false;
            }
            if (grid[row][col] == 2) {
                coinActive = true;
                return true;
            }
            if (grid[row][col] == 10) {
                houseActive = true;
                midlet.playMusic(midlet.trackB, 1);
                return true;
            }
            if (grid[row][col] == 4) {
                flashing = true;
                midlet.playMusic(midlet.trackG, 1);
                return true;
            }
            if (grid[row][col] == 5) {
                doubling = true;
                midlet.playMusic(midlet.trackH, 1);
                return true;
            }
            if (grid[row][col] == 9) {
                carActive = true;
                midlet.playMusic(midlet.trackB, 1);
                return true;
            }
            if (grid[row][col] == 30) {
                randomActive = true;
                midlet.playMusic(midlet.trackI, 1);
                return true;
            }
            return true;
        } else {
            return false;
        }
    }

    // 加载地图，解析地图并设置不同图案的地图
    private void loadMap() {
        System.out.println("getMap!!!!!!!!!!!!!!!!!!!!!!!!!!!!11!!");
        InputStream inputstream = null;
        try {
            // getResourceAsStream returns null rather than throwing when /map/mapN.txt is absent;
            // the first read below then throws and the outer catch takes it.
            inputstream = getClass().getResourceAsStream("/map/map" + level + ".txt");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("errordate!!");
        }
        // i is the column and j is the row of the next cell.
        int i = 0;
        int j = 0;
        try {
            int k;
            // Each byte is one cell, left to right, and a line feed starts the next row. An
            // unrecognised byte still advances the column and leaves 0, a blocked tile. A
            // recognised character beyond column 17 or row 19 throws
            // ArrayIndexOutOfBoundsException, which the catch below takes, stopping the load
            // partway.
            while ((k = inputstream.read()) != -1) {
                if (k == '\n') {
                    j++;
                    i = 0;
                } else if (k == '1') {
                    grid[j][i] = 17;
                    i++;
                } else if (k == '2') {
                    grid[j][i] = 18;
                    i++;
                } else if (k == '3') {
                    grid[j][i] = 19;
                    i++;
                } else if (k == '4') {
                    grid[j][i] = 20;
                    i++;
                } else if (k == '5') {
                    grid[j][i] = 21;
                    i++;
                } else if (k == '6') {
                    grid[j][i] = 22;
                    i++;
                } else if (k == '7') {
                    grid[j][i] = 23;
                    i++;
                } else if (k == '8') {
                    grid[j][i] = 24;
                    i++;
                } else if (k == '9') {
                    grid[j][i] = 25;
                    i++;
                } else if (k == 'A') {
                    grid[j][i] = 26;
                    i++;
                } else if (k == 'B') {
                    grid[j][i] = 27;
                    i++;
                } else if (k == 'C') {
                    grid[j][i] = 6;
                    i++;
                } else if (k == 'D') {
                    grid[j][i] = 5;
                    // Item cells also go into itemList as (row, column, type) for the blinking
                    // overlay drawn by paint.
                    itemList.addElement(new Position3(j, i, 5));
                    i++;
                } else if (k == 'E') {
                    grid[j][i] = 4;
                    itemList.addElement(new Position3(j, i, 4));
                    i++;
                } else if (k == 'F') {
                    grid[j][i] = 3;
                    itemList.addElement(new Position3(j, i, 3));
                    if (startCol == 0) {
                        startCol = i;
                        startRow = j;
                    } else {
                        exitCol = i;
                        exitRow = j;
                    }
                    i++;
                } else if (k == 'G') {
                    grid[j][i] = 10;
                    i++;
                } else if (k == 'H') {
                    grid[j][i] = 11;
                    i++;
                } else if (k == 'I') {
                    grid[j][i] = 7;
                    i++;
                } else if (k == 'J') {
                    grid[j][i] = 9;
                    i++;
                } else if (k == 'K') {
                    grid[j][i] = 12;
                    i++;
                } else if (k == 'g') {
                    // Code 8 has no picture in drawBoard and no rule in canMove, so it shows the
                    // background and can be walked on.
                    grid[j][i] = 8;
                    i++;
                } else if (k == 'L') {
                    grid[j][i] = 12;
                    // The start cell is stored as grass (12) and sets the dice's pixel position
                    // and tile. Row 10, column 4 gives y 99 and x 88 - 176 + 110 = 22. The view
                    // scrolls only if the dice would be within 30 pixels of the right or bottom
                    // edge.
                    playerY = (j - 1) * 22 / 2;
                    playerX = i * 22 - (176 - j * 22 / 2);
                    if (playerX > this.getWidth() - 30) {
                        scrollX = this.getWidth() - 30 - playerX;
                    }
                    if (playerY > this.getHeight() - 30) {
                        scrollY = this.getHeight() - 30 - playerY;
                    }
                    tileCol = i;
                    tileRow = j;
                    i++;
                } else if (k == 'M') {
                    grid[j][i] = 2;
                    // Coins are only counted here; their positions are collected after the whole
                    // file has been read.
                    targetCount++;
                    i++;
                } else if (k == 'N') {
                    grid[j][i] = 30;
                    itemList.addElement(new Position3(j, i, 30));
                    i++;
                } else {
                    i++;
                }
            }
            inputstream.close();
            // These arrays are created only after the loop ends, so any exception during the read
            // leaves them null.
            targetAnim = new int[targetCount];
            targetPos = new int[targetCount][2];
            targetHit = new boolean[targetCount];
            targetFrame = new int[targetCount];
            int i1 = 0;
            // A row-major scan, so targetPos lists coins top row first and left to right within a
            // row.
            for (int j1 = 0; j1 < rows; j1++) {
                for (int k1 = 0; k1 < cols; k1++) {
                    if (grid[j1][k1] == 2) {
                        targetPos[i1][0] = k1;
                        targetPos[i1][1] = j1;
                        i1++;
                    }
                }

            }

            // With no item cells, items stays null. itemList is emptied after copying, so it holds
            // nothing once loading is done.
            if (!itemList.isEmpty()) {
                items = new Position3[itemList.size()];
                for (int l1 = 0; l1 < itemList.size(); l1++) {
                    items[l1] = (Position3) itemList.elementAt(l1);
                }

                itemList.removeAllElements();
            }
        } catch (Exception e) {
            // Every failure, including a missing file, ends here, with the grid filled as far as
            // the read got.
            System.out.println("read error!!!");
        }
        System.out.println(j + ";" + i);
    }
}
