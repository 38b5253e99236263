/*
 * Defines the platform services the game asks for: alerts, banner and full-screen ads, analytics
 * events, rating, dialogs, local notifications, billing, network state, an ad-free flag, a device
 * id and orientation. The game class reaches the implementation through Asset.doodleHelper, for
 * example to hide ads on the level screen and to call killProcess on dispose. DefaultHelper is a
 * do-nothing implementation: it prints alerts to standard output, returns fixed answers and
 * ignores every other request.
 */
package com.mibevex.wario;

public interface DoodleHelper {

    public void alert(String string);

    public void showAd(boolean bShow);

    public void showAd(boolean bShow,int ad);

    public boolean isFullScreenSmallIsReady();
    public boolean isFullScreenSmallShowing();
    public void showFullScreenSmallAds(boolean bShow,boolean exit);

    void logEvent(String name);
    
    /**
     * Each name in paramNames comes with a value in paramValues; DefaultHelper ignores both.
     */
    void logEvent(String name,String[] paramNames,Object[] paramValues);

    public void rate();

    public void moreGames();

    /**
     * 展示对话框
     * @param title
     * @param content
     * @param button
     */
    public void showDialog(String title,String content,String button,IPositive positive);

    public void addNotification(int idx, long mil);

    public void clearNotifications();

    public void killProcess();

    public boolean hasNetwork();

    public void billingOnCreate();

    public void purchase(int price);

    boolean isAdFree();

    public String uuid();

    void requestOrientation(boolean portrait);

    /**
     * Callback that showDialog's implementation runs when its button is pressed.
     */
    public static interface IPositive{

        public void onClick();
    }

    /**
     * Usable where no platform layer exists: every query has a fixed result and no call has a side
     * effect apart from alert.
     */
    public static class DefaultHelper implements DoodleHelper{

        @Override
        public String uuid(){
            // The same constant on every call, so it cannot tell devices apart.
            return "uuid_asdfghjkl";
        }

        @Override
        public boolean hasNetwork() {
            // Always reports a connection, so network-dependent paths run as if online.
            return true;
        }

        @Override
        public void alert(String string) {
            System.out.println("[ALERT]\t" + string);
        }

        @Override
        public void addNotification(int idx, long mil){

        }

        @Override
        public void clearNotifications(){

        }

        @Override
        public void billingOnCreate() {

        }

        @Override
        public void rate() {

        }

        @Override
        public void moreGames() {

        }

        @Override
        public void purchase(int price) {

        }

        @Override
        public void showAd(final boolean bShow) {
            // Forwards with ad index 0, so a subclass that overrides only the two-argument form
            // handles both overloads.
            showAd(bShow, 0);
        }

        @Override
        public void showAd(final boolean bShow,int ad) {

        }

        @Override
        public void logEvent(final String name) {

        }

        @Override
        public void logEvent(final String name,final String[] paramNames,final Object[] paramValues) {

        }

        @Override
        public void showDialog(final String title, final String content, final String button, final IPositive positive) {

        }

        @Override
        public void killProcess() {

        }

        @Override
        public boolean isAdFree() {
            // Ads are never treated as removed here.
            return false;
        }

        @Override
        public void showFullScreenSmallAds(boolean bShow, boolean exit) {

        }

        @Override
        public boolean isFullScreenSmallShowing() {
            return false;
        }

        @Override
        public boolean isFullScreenSmallIsReady() {
            // Never ready and never showing, so full-screen small ads are not offered through this
            // helper.
            return false;
        }

        @Override
        public void requestOrientation(boolean portrait) {

        }
    }
}
