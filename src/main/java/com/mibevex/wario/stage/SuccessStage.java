/*
 * Shows the end-of-chapter result panel as one shared stage and credits the round's score when it
 * appears. Each show picks one of four layouts: a first boss clear with the next-chapter badge, a
 * new best score, a best score not beaten, or a plain non-boss score. It then plays a timed intro
 * sequence that counts the score up. Non-boss results advance by themselves after a fixed delay in
 * act, while boss results wait for a touch or the back key; both paths close the current chapter
 * stage and start the next chapter. Best scores, guide progress and unlocks are written through
 * DataManager, using a grid slot derived from the chapter index.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.action.ScoreAction;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.MainGuide;

public class SuccessStage extends WSStage {

    /**
     * Set only by initInstance and null until that has run.
     */
    public static SuccessStage instance;

    private Image imgSuccess;
    private Image imgCongratulation;
    private XflActor xflStar;
    private Image imgMain;
    private Image imgDouble;
    private Group gpMain;
    private Group gpNewScore;
    private Group gpBoss;
    private Group gpNotBoss;
    private Group gpFirst;
    private Label lbNotBoss;
    private Label lbBoss;
    private Label lbHighest;
    private Label lbNewRecord;
    private Label lbNewScore;
    private Label lbUnlock;
    /**
     * Badge row shown only on a first boss clear when a further chapter exists; setIndex chooses
     * the digits it shows.
     */
    private UnlockChapter unlockChapter;
    /**
     * True only after updateScore takes the boss branch. It enables touch and back-key advancing
     * and turns off the automatic close in act.
     */
    private boolean isBoss;
    /**
     * Resting x positions of the sliding labels, captured at the end of init. playAction parks
     * each label off-screen to the left and moves it back by exactly this amount.
     */
    private float newScoreX;
    private float newRecordX;
    private float highestX;
    private float notBossX;
    private float bossX;
    /**
     * Seconds counted while a non-boss result is visible. show resets it, so each showing waits
     * the full duration again.
     */
    private float usedTime = 0f;
    /**
     * Delay in seconds before a non-boss result moves on to the next chapter.
     */
    private float duration = 2.5f;

    /**
     * Private so that initInstance is the only way to build the single shared instance.
     */
    private SuccessStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        disableBlack();
        init();
    }

    /**
     * Builds every actor once, in a world 480 wide where x = 240 is the center line. Each label is
     * centered from the preferred width of its placeholder text at this point; later setText calls
     * do not move it again.
     */
    private void init() {
        imgMain = WSUtil.createImage("bg_all_di", 30, 29, 31, 30);
        // 356x382 is the normal panel size. showFirst enlarges it to 442 high, and the other
        // layouts set it back.
        imgMain.setSize(356, 382);

        gpMain = new Group();
        gpMain.setSize(imgMain.getWidth(), imgMain.getHeight());
        // A centered origin makes the scale pop in playAction grow from the middle of the panel.
        gpMain.setOrigin(gpMain.getWidth() / 2, gpMain.getHeight() / 2);
        gpMain.addActor(imgMain);
        imgMain.setOrigin(imgMain.getWidth() / 2, imgMain.getHeight() / 2);

        imgSuccess = WSUtil.createImage("img_chenggong");
        // x = (480 - 356) / 2 = 62. y 240 is the normal layout; showFirst lowers it to 180.
        gpMain.setPosition((480 - imgMain.getWidth()) / 2, 240);
        imgSuccess.setPosition((480 - imgSuccess.getWidth()) / 2, 355);

        imgCongratulation = WSUtil.createImage("img_chenggong_title");
        imgCongratulation.setPosition(240 - imgCongratulation.getWidth() / 2, 555);

        imgDouble = WSUtil.createImage("img_fenshu");
        // A centered origin lets the scale-from-2 pop in playAction shrink around the middle of
        // the badge.
        imgDouble.setOrigin(imgDouble.getWidth() / 2, imgDouble.getHeight() / 2);
        imgDouble.setPosition(340, 300);

        lbNotBoss = WSUtil.createFntLabel("SCORE: 99999", FontURI.fontJiben, Color.valueOf("FF5A00FF"));
        lbNotBoss.setAlignment(Align.center);
        lbNotBoss.setPosition(240 - lbNotBoss.getPrefWidth() / 2, 310);
        gpNotBoss = new Group();
        gpNotBoss.addActor(lbNotBoss);

        lbBoss = WSUtil.createFntLabel("SCORE: 99999", FontURI.fontJiben, Color.valueOf("FF5A00FF"));
        lbBoss.setAlignment(Align.center);
        lbBoss.setPosition(240 - lbBoss.getPrefWidth() / 2, 310);
        lbHighest = WSUtil.createFntLabel("HIGHEST RECORD: 99999", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbHighest.setAlignment(Align.center);
        lbHighest.setPosition(240 - lbHighest.getPrefWidth() / 2, 285);
        gpBoss = new Group();
        gpBoss.addActor(lbBoss);
        gpBoss.addActor(lbHighest);

        lbNewRecord = WSUtil.createFntLabel("NEW RECORD", FontURI.fontJiben, Color.valueOf("FF5A00FF"));
        lbNewScore = WSUtil.createFntLabel("SCORE: 99999", FontURI.fontJiben, Color.valueOf("FF5A00FF"));
        lbNewScore.setAlignment(Align.center);
        lbNewRecord.setPosition(240 - lbNewRecord.getPrefWidth() / 2, 310);
        lbNewScore.setPosition(240 - lbNewScore.getPrefWidth() / 2, 285);
        gpNewScore = new Group();
        gpNewScore.addActor(lbNewRecord);
        gpNewScore.addActor(lbNewScore);

        lbUnlock = WSUtil.createFntLabel("[COMING SOON]", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbUnlock.setAlignment(Align.center);
        lbUnlock.setPosition(240 - lbUnlock.getPrefWidth() / 2, 230);

        unlockChapter = new UnlockChapter();
        // The row is 300 wide, so x = 240 - 150 = 90, on the same line (y 230) as the text that
        // replaces it.
        unlockChapter.setPosition(240 - unlockChapter.getWidth() / 2, 230);

        gpFirst = new Group();
        gpFirst.addActor(lbUnlock);
        gpFirst.addActor(unlockChapter);

        xflStar = new XflActor("xfl/chenggong.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 2);
        xflStar.setSize(480, 800);
        xflStar.play();
        // With touch disabled, hit tests pass through this 480x800 overlay to the actors beneath
        // it.
        xflStar.setTouchable(Touchable.disabled);

        // The order of addition sets the drawing order. The panel is drawn first, the overlay
        // effect over it, then the titles and label groups on top.
        addActor(gpMain);
        addActor(xflStar);
        addActor(imgSuccess);
        addActor(imgCongratulation);
        addActor(imgDouble);
        addActor(gpNotBoss);
        addActor(gpBoss);
        addActor(gpNewScore);
        addActor(gpFirst);

        // These must be read after every label has been positioned. playAction overwrites the x
        // values, and these copies are the only record of where the labels belong.
        newScoreX = lbNewScore.getX();
        newRecordX = lbNewRecord.getX();
        highestX = lbHighest.getX();
        notBossX = lbNotBoss.getX();
        bossX = lbBoss.getX();
    }

    /**
     * Creates the stage only once. Later calls are ignored, including any that pass a different
     * screen or viewport.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new SuccessStage(screen, viewport);
        }
    }

    @Override
    public void show() {
        super.show();
        // The flag is cleared before updateScore because updateScore sets it only on the boss
        // branch; a stale true would block the automatic close.
        isBoss = false;
        updateScore();
        usedTime = 0f;
    }

    /**
     * For non-boss results, once duration seconds have passed while visible, it closes this stage
     * and the current chapter stage and starts the next chapter, the same steps a touch takes for
     * boss results.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (!isBoss && isVisible()) {
            usedTime += delta;
            if (usedTime >= duration) {
                close();
                GameManager.instance.getCurChapterStage().close();
                GameManager.instance.startNextChapter();
            }
        }
    }

    @Override
    public void close() {
        // Also hides the feature ad that updateScore shows for non-boss results.
        super.close();
        closeFeatureAdmob();
    }

    /**
     * Credits the round's score (doubled when the double flag is on, so 120 becomes 240) and picks
     * the layout. The chapter index maps to the stored score slot as [index % 4][index / 4]; for
     * example, index 5 maps to scores[1][1] and index 11 to scores[3][2].
     */
    private void updateScore() {
        int score = GameManager.instance.getScore();
        if (GameManager.instance.isDoubleScore()) {
            score *= 2;
        }
        GameManager.instance.addScore(score);
        int index = UIStage.instance.getChapterIndex();
        int i = index % 4;
        int j = index / 4;

        if (GameManager.instance.isDoubleScore()) {
            // playAction hides this again and pops it in later when the flag is on; setting it
            // here covers the case where it stays off.
            imgDouble.setVisible(true);
        } else {
            imgDouble.setVisible(false);
        }

        // Only a boss round outside test mode touches the stored best. A stored 0 means a first
        // clear, which both shows the unlock and stores the score.
        if (GameManager.instance.isBoss() && !PropStage.instance.isTest) {
            if (Asset.data.scores[i][j] == 0) {
                // First clear, show the unlocked next chapter
                showFirst(index, i, j);
            } else if (GameManager.instance.getTotalScore() > Asset.data.scores[i][j]) {
                // Update score
                showNewScore(i, j);
            } else {
                // Don't update score
                showHighest(i, j);
            }
            // Set after the layout is chosen. From here on, touch and the back key advance and act
            // no longer counts time.
            isBoss = true;
            DataManager.updateMaxScoreToday(GameManager.instance.getTotalScore());
            DataManager.updateWinTimes();
            DataManager.updateMainAchieve(index + 1);
            DataManager.unlockChapter(index + 2);
            // Runs after the DataManager updates above, so the guide and rate checks see the
            // updated data.
            showGuide();
            // keyUp checks whether this ad is showing, so that the first back press dismisses it.
            Asset.doodleHelper.showFullScreenSmallAds(true, false);
        } else {
            showNotBoss();
            showFeatureAdmob();
        }
    }

    /**
     * First clear: the counter starts from the last score. For index < 11 the badge shows chapter
     * index + 2 (index 3 shows 5); otherwise the plain text row appears.
     */
    private void showFirst(int index, int i, int j) {
        WSLog.log("showFirst");
        lbNewScore.setText("SCORE: " + GameManager.instance.getLastScore());

        if (index < 11) {
            unlockChapter.setIndex(index + 2);
            unlockChapter.setVisible(true);
            lbUnlock.setVisible(false);
        } else {
            unlockChapter.setVisible(false);
            lbUnlock.setVisible(true);
        }

        // The taller panel, lowered to y 180, makes room for the unlock row at y 230. Its top
        // stays at 180 + 442 = 622, the same as 240 + 382 in the other layouts.
        imgMain.setSize(356, 442);
        imgMain.invalidate();

        gpMain.setY(180);

        gpFirst.setVisible(true);
        gpNewScore.setVisible(true);
        gpBoss.setVisible(false);
        gpNotBoss.setVisible(false);

        // Stores the total as this slot's best, so a later clear of the same chapter is compared
        // against it.
        DataManager.updateScore(i, j, GameManager.instance.getTotalScore());

        playAction(1);
    }

    /**
     * A new best: same labels as a first clear but without the unlock row, and the stored best is
     * overwritten with the total.
     */
    private void showNewScore(int i, int j) {
        WSLog.log("showNewScore");
        lbNewScore.setText("SCORE: " + GameManager.instance.getTotalScore());

        imgMain.setSize(356, 382);
        imgMain.invalidate();

        gpMain.setY(240);

        gpFirst.setVisible(false);
        gpNewScore.setVisible(true);
        gpBoss.setVisible(false);
        gpNotBoss.setVisible(false);

        DataManager.updateScore(i, j, GameManager.instance.getTotalScore());

        playAction(2);
    }

    /**
     * The best was not beaten: the score is shown against the stored best, and nothing is written
     * back.
     */
    private void showHighest(int i, int j) {
        WSLog.log("showHighest");
        lbBoss.setText("SCORE: " + GameManager.instance.getTotalScore());
        lbHighest.setText("HIGHEST RECORD: " + Asset.data.scores[i][j]);

        imgMain.setSize(356, 382);
        imgMain.invalidate();

        gpMain.setY(240);

        gpFirst.setVisible(false);
        gpNewScore.setVisible(false);
        gpBoss.setVisible(true);
        gpNotBoss.setVisible(false);

        playAction(3);
    }

    /**
     * Non-boss layout: a single score label. updateScore then shows the feature ad, and act's
     * timer closes the stage.
     */
    private void showNotBoss() {
        WSLog.log("showNotBoss");
        lbNotBoss.setText("SCORE: " + GameManager.instance.getLastScore());

        imgMain.setSize(356, 382);
        imgMain.invalidate();

        gpMain.setY(240);

        gpFirst.setVisible(false);
        gpNewScore.setVisible(false);
        gpBoss.setVisible(false);
        gpNotBoss.setVisible(true);

        playAction(4);
    }

    /**
     * Plays the intro for a layout: 1 first clear, 2 new best, 3 best not beaten, 4 non-boss. Each
     * step goes into one sequence with the float given after it. That float matches the tween the
     * step starts, or is longer for the score counts, so the steps play one after another.
     */
    private void playAction(int index) {
        // Stage actions live on the root, so this clears any sequence left from an earlier showing
        // before the new one starts.
        getRoot().clearActions();
        // Sets start states that the tweens below lead back to the init layout. The title sits at
        // 655 and moves -125 + 35 - 10 = -100 to 555; imgSuccess sits at 505 and moves -165 + 25 -
        // 10 = -150 to 355.
        gpMain.setScale(0.4f);
        imgCongratulation.setY(655);
        imgSuccess.setVisible(false);
        imgSuccess.setY(505);
        xflStar.setVisible(false);

        SequenceAction sequenceAction = new SequenceAction();
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                // Touch is off while the sequence runs, and the final step turns it back on.
                setTouchable(false);
            }
        }, 0);
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                // The panel grows from 0.4 past full size to 1.1, dips to 0.9 and settles at 1,
                // which makes a bounce.
                gpMain.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
            }
        }, 0.1f);
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                gpMain.addAction(Actions.scaleTo(0.9f, 0.9f, 0.02f));
            }
        }, 0.02f);
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                gpMain.addAction(Actions.scaleTo(1f, 1f, 0.02f));
            }
        }, 0.02f);
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                imgCongratulation.addAction(Actions.moveBy(0, -125, 0.05f));
            }
        }, 0.05f);
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                imgCongratulation.addAction(Actions.moveBy(0, 35, 0.02f));
            }
        }, 0.02f);
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                imgCongratulation.addAction(Actions.moveBy(0, -10, 0.02f));
            }
        }, 0.02f);
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                imgSuccess.setVisible(true);
                // Kept hidden until now so it does not show at its raised start position above the
                // title.
                imgSuccess.addAction(Actions.moveBy(0, -165, 0.05f));
            }
        }, 0.05f);
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                imgSuccess.addAction(Actions.moveBy(0, 25, 0.02f));
            }
        }, 0.02f);
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                imgSuccess.addAction(Actions.moveBy(0, -10, 0.02f));
                // The overlay effect and the fireworks sound start with the last bounce of the
                // title.
                xflStar.setVisible(true);
                playFireSound();
            }
        }, 0.02f);

        // First-clear layout: score slide and count, optional double step, then the record label
        // and the unlock row.
        if (index == 1) {
            // The label starts off-screen at -250. moveBy(newScoreX + 250) lands it back on its
            // stored resting x.
            lbNewScore.setX(-250);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    lbNewScore.addAction(Actions.moveBy(newScoreX + 250, 0, 0.3f));
                }
            }, 0.3f);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    // Counts from the last score up to last plus this round's score; for example,
                    // from 1000 to 1120 when the round scored 120. The step is given 0.5 for a 0.3
                    // count, which leaves a pause after it.
                    lbNewScore.addAction(new ScoreAction(lbNewScore, 0.3f,
                            GameManager.instance.getLastScore(),
                            GameManager.instance.getLastScore() + GameManager.instance.getScore()));
                    playScoreSound();
                }
            }, 0.5f);
            // When doubling applies, the badge is hidden, popped in from scale 2, and then a
            // second count runs from last plus round up to the total score.
            if (GameManager.instance.isDoubleScore()) {
                imgDouble.setVisible(false);
                WSUtil.addAction(sequenceAction, new Runnable() {
                    @Override
                    public void run() {
                        imgDouble.setVisible(true);
                        imgDouble.setScale(2);
                        imgDouble.addAction(Actions.scaleTo(1, 1, 0.02f));
                    }
                }, 0.02f);
                WSUtil.addAction(sequenceAction, new Runnable() {
                    @Override
                    public void run() {
                        lbNewScore.addAction(new ScoreAction(lbNewScore, 0.3f,
                                GameManager.instance.getLastScore() + GameManager.instance.getScore(),
                                GameManager.instance.getTotalScore()));
                        playScoreSound();
                    }
                }, 0.3f);
            }
            lbNewRecord.setX(-250);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    lbNewRecord.addAction(Actions.moveBy(newRecordX + 250, 0, 0.2f));
                }
            }, 0.2f);
            // Same test as showFirst's index < 11, so the row animated here is the one showFirst
            // made visible.
            if (UIStage.instance.getChapterIndex() < 11) {
                unlockChapter.setScale(2);
                unlockChapter.setVisible(false);
                WSUtil.addAction(sequenceAction, new Runnable() {
                    @Override
                    public void run() {
                        unlockChapter.setVisible(true);
                        unlockChapter.addAction(Actions.scaleTo(1, 1, 0.2f));
                    }
                }, 0.2f);
            } else {
                lbUnlock.setScale(2);
                lbUnlock.setVisible(false);
                // The origin is set here so the pop shrinks around the label's center; the badge
                // row already set its origin in its constructor.
                lbUnlock.setOrigin(lbUnlock.getWidth() / 2, lbUnlock.getHeight() / 2);
                WSUtil.addAction(sequenceAction, new Runnable() {
                    @Override
                    public void run() {
                        lbUnlock.setVisible(true);
                        lbUnlock.addAction(Actions.scaleTo(1, 1, 0.2f));
                    }
                }, 0.2f);
            }
        } else if (index == 2) {
            // New-best layout: the same slide, count and double steps as the first clear, without
            // the unlock row.
            lbNewScore.setX(-250);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    lbNewScore.addAction(Actions.moveBy(newScoreX + 250, 0, 0.3f));
                }
            }, 0.3f);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    lbNewScore.addAction(new ScoreAction(lbNewScore, 0.3f,
                            GameManager.instance.getLastScore(),
                            GameManager.instance.getLastScore() + GameManager.instance.getScore()));
                    playScoreSound();
                }
            }, 0.5f);
            if (GameManager.instance.isDoubleScore()) {
                imgDouble.setVisible(false);
                WSUtil.addAction(sequenceAction, new Runnable() {
                    @Override
                    public void run() {
                        imgDouble.setVisible(true);
                        imgDouble.setScale(2);
                        imgDouble.addAction(Actions.scaleTo(1, 1, 0.02f));
                    }
                }, 0.02f);
                WSUtil.addAction(sequenceAction, new Runnable() {
                    @Override
                    public void run() {
                        lbNewScore.addAction(new ScoreAction(lbNewScore, 0.3f,
                                GameManager.instance.getLastScore() + GameManager.instance.getScore(),
                                GameManager.instance.getTotalScore()));
                        playScoreSound();
                    }
                }, 0.3f);
            }
            lbNewRecord.setX(-250);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    lbNewRecord.addAction(Actions.moveBy(newRecordX + 250, 0, 0.2f));
                }
            }, 0.2f);
        } else if (index == 3) {
            // Best-not-beaten layout: animates lbBoss in the same way, then slides in the
            // stored-best label.
            lbBoss.setX(-250);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    lbBoss.addAction(Actions.moveBy(bossX + 250, 0, 0.3f));
                }
            }, 0.3f);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    lbBoss.addAction(new ScoreAction(lbBoss, 0.3f,
                            GameManager.instance.getLastScore(),
                            GameManager.instance.getLastScore() + GameManager.instance.getScore()));
                    playScoreSound();
                }
            }, 0.5f);
            if (GameManager.instance.isDoubleScore()) {
                imgDouble.setVisible(false);
                WSUtil.addAction(sequenceAction, new Runnable() {
                    @Override
                    public void run() {
                        imgDouble.setVisible(true);
                        imgDouble.setScale(2);
                        imgDouble.addAction(Actions.scaleTo(1, 1, 0.02f));
                    }
                }, 0.02f);
                WSUtil.addAction(sequenceAction, new Runnable() {
                    @Override
                    public void run() {
                        lbBoss.addAction(new ScoreAction(lbBoss, 0.3f,
                                GameManager.instance.getLastScore() + GameManager.instance.getScore(),
                                GameManager.instance.getTotalScore()));
                        playScoreSound();
                    }
                }, 0.3f);
            }
            // This label starts further out, at -300, and moves highestX + 300, so it still lands
            // on its stored x.
            lbHighest.setX(-300);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    lbHighest.addAction(Actions.moveBy(highestX + 300, 0, 0.2f));
                }
            }, 0.2f);
        } else if (index == 4) {
            // Non-boss layout: slide and count only. No record label follows.
            lbNotBoss.setX(-250);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    lbNotBoss.addAction(Actions.moveBy(notBossX + 250, 0, 0.3f));
                }
            }, 0.3f);
            WSUtil.addAction(sequenceAction, new Runnable() {
                @Override
                public void run() {
                    lbNotBoss.addAction(new ScoreAction(lbNotBoss, 0.3f,
                            GameManager.instance.getLastScore(),
                            GameManager.instance.getLastScore() + GameManager.instance.getScore()));
                    playScoreSound();
                }
            }, 0.5f);
            if (GameManager.instance.isDoubleScore()) {
                imgDouble.setVisible(false);
                WSUtil.addAction(sequenceAction, new Runnable() {
                    @Override
                    public void run() {
                        imgDouble.setVisible(true);
                        imgDouble.setScale(2);
                        imgDouble.addAction(Actions.scaleTo(1, 1, 0.02f));
                    }
                }, 0.02f);
                WSUtil.addAction(sequenceAction, new Runnable() {
                    @Override
                    public void run() {
                        lbNotBoss.addAction(new ScoreAction(lbNotBoss, 0.3f,
                                GameManager.instance.getLastScore() + GameManager.instance.getScore(),
                                GameManager.instance.getTotalScore()));
                        playScoreSound();
                    }
                }, 0.3f);
            }
        }
        // The last step, so touch comes back only after every animation step above has run.
        WSUtil.addAction(sequenceAction, new Runnable() {
            @Override
            public void run() {
                setTouchable(true);
            }
        }, 0);

        // Stage.addAction puts the sequence on the root, which is why the clear at the top of this
        // method can cancel it.
        addAction(sequenceAction);
    }

    private void playFireSound() {
        // When no sound manager exists, the effect stays silent and nothing is thrown.
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_fireworks.ogg");
        }
    }

    private void playScoreSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_score.ogg");
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0 || !isBoss) {
            return true;
        }
        close();
        updateGuide();
        GameManager.instance.getCurChapterStage().close();
        GameManager.instance.startNextChapter();
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public void showGuide() {
        super.showGuide();
        if (MainGuide.getInstance().isCurrentStep(8)) {
            WSLog.log("guide id: 8");
            String[] paras = {"type"};
            Object[] objs = {8};
            Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
        }

        if (Asset.data.guideStep > 14 && Asset.data.showRate) {
            RateStage.instance.show();
        }
    }

    /**
     * Runs only while guide step 8 is current. It advances the saved step and then calls showGuide
     * again, so the rate check sees the new value.
     */
    private void updateGuide() {
        if (MainGuide.getInstance().isCurrentStep(8)) {
            DataManager.updateGuide();
            showGuide();
        }
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (Input.Keys.BACK == keyCode && isBoss) {
            if (Asset.doodleHelper.isFullScreenSmallShowing()) {
                Asset.doodleHelper.showFullScreenSmallAds(false, false);
            } else {
                close();
                updateGuide();
                GameManager.instance.getCurChapterStage().close();
                GameManager.instance.startNextChapter();
            }
        }
        return true;
    }

    /**
     * A 300x31 row: the unlock image, then up to two digit images starting at x 280. The second
     * digit sits directly after the first digit's width.
     */
    class UnlockChapter extends Group {

        private Image imgUnlock;
        private Image imgIndex;
        private Image imgIndex2;

        public UnlockChapter() {
            setSize(300, 31);
            setOrigin(getWidth() / 2, getHeight() / 2);

            imgUnlock = WSUtil.createImage("img_unlock");
            imgIndex = WSUtil.createImage("img_unlock4");
            imgIndex2 = WSUtil.createImage("img_unlock4");
            imgIndex.setPosition(280, 0);
            imgIndex2.setPosition(imgIndex.getWidth() + 280, 0);

            addActor(imgUnlock);
            addActor(imgIndex);
            addActor(imgIndex2);
        }

        /**
         * Values below 10 use one digit image and hide the second. Larger values are split into
         * tens and ones; for example, 12 becomes "img_unlock1" then "img_unlock2". showFirst
         * passes 2 to 12.
         */
        public void setIndex(int index) {
            if (index < 10) {
                DrawableHelper.setDrawable(imgIndex, "img_unlock" + index);
                imgIndex2.setVisible(false);
            } else {
                DrawableHelper.setDrawable(imgIndex, "img_unlock" + index / 10);
                DrawableHelper.setDrawable(imgIndex2, "img_unlock" + index % 10);
                imgIndex2.setVisible(true);
            }
        }
    }
}
