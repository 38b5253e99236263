package config.com.doodle.wario;

/**
 * Integer ids that tell notification kinds apart.
 */
public class NotifyType {
    /*每日登入奖励请记得提醒我*/
    public static final int NFDailyBonus = 1;
    /*评论以获取皇冠*/
    /*每日转动以获取 ~20 免费金币~*/
    public static final int NFFreeSlot = 2;
    /*我们很有魅力, 您有任务回来玩吧*/
    /*停下来, 享受和生活本身, 让我们玩一下*/
    public static final int NFInactivity = 3;
}
