/*
 * Interface through which the game reaches the platform it runs on; every method is abstract, so
 * each build supplies its own implementation, such as the desktop controller that DesktopLauncher
 * hands to GameScreen.
 */
package app.assets;

/**
 * What the game asks of the platform it runs on: the cipher key, ads, billing, the leaderboard
 * and name server, analytics, sharing, toasts and native dialogs. Answers that come later are
 * written into the static fields of GameScreen, which the screens poll.
 */
public interface GameController{
  /** One slot per power; sizes GameScreen.powerUsed. */
  String[] entries=GameConfig.powerNames;
  String getCipherKey();
  void onFirstLaunch();
  void setPlayer(String name, String scoreId);
  void setFlowers(int flowers);
  boolean isOnline();
  void showToast(String text);
  void share(String text);
  void shareViaTelegram(String text);
  boolean isAppInstalled(String packageName);
  void trackEvent(String name, String category);
  void trackLevel(int state, String level);
  void submitName(String encodedName);
  /** Asks for the leaderboard; it arrives in favorites and history with selectedIndex 5. */
  void requestLeaderboard();
  void purchase(String sku);
  void showRewardedVideo(int rewardType);
  void showAd(int placement);
  void closeDialog();
  void showDialog(int id);
}
