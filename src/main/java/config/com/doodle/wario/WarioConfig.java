/*
 * Game-wide settings: a fixed viewport size, chapter and level limits, lives, volume levels and
 * reward amounts as constants. It also holds a few mutable static fields (OS version, ad-free,
 * data-loaded, scale, move height) that can be changed at run time.
 */
package config.com.doodle.wario;

public class WarioConfig {
    public static int osVersion = 14;//0 ios 小于8  1 ios 大于8 2+ androidOS的版本号

    public static final boolean isRelease = true;
    public static final boolean isTestConsumeIn = false;
    /**
     * Portrait layout, 480 wide by 800 high, a 3:5 ratio.
     */
    public static final int VIEWPORT_WIDTH = 480;
    public static final int VIEWPORT_HEIGHT = 800;
    public final static int MAX_CHAPTER = 12;//地图的大关
    public final static int MAX_LEVEL = 28;//减去٩( ᐛ )و(花样与选择)
    public final static int MAX_LEVEL_INDEX = 37;//小关的最大值  9个花样
    public final static int MAX_LIVE = 3;//最大生命值
    public final static float MAIN_VOLUME = 0.4f;
    public final static float LEVEL_VOLUME = 0.3f;
    public final static float MINI_LEVEL_VOLUME = 0.1f;
    public static boolean adFree = false;

    public static boolean initData = false;
    
	public static float scale = 1f;
	public static float MOVE_HEIGHT = 80f;
	public static final int LIFE_ADD = 1;//关卡外增加的生命
    public static final int TIME_ADD = 1;//关卡增加的时间
    public static final int ENDLESS_DURATION = 30;//无限模式倒计时
    public static final int COIN = 0;
    public static final int DAILY_STEP = 14;
    public static final int FREE_SPIN = 8;
    public static final int DOUBLE_SCORE = 1;
}
