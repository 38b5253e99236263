/*
 * Shows the limited-time special offer dialog, which sells either a coin bundle or a set of three
 * items depending on the stored special type. Construction decides whether a new offer begins,
 * which can flip the type. It also builds both offer panels up front. show() then makes only the
 * panel matching index visible, sets the price and restarts the countdown to the next day. The buy
 * button calls Asset.doodleHelper.purchase. purchaseSuccess grants the goods for the returned id,
 * records the purchase and closes the dialog. When the countdown ends, end() closes the dialog and
 * hides the offer entry in UIStage.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.CountDownTimer;
import com.mibevex.wario.util.LabelTimer;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSTimer;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.IdMap;
import config.com.doodle.wario.excel.parser.ImplicitRules;
import config.com.doodle.wario.excel.parser.Special;

public class SpecialStage extends WSStage implements CountDownTimer.CountDownEndListener {

    /**
     * Assigned only by initInstance, and only while it is still null, so the first stage created
     * is kept.
     */
    public static SpecialStage instance;

    private int index;//1:bucks 2:items
    /**
     * Coin amount of the bucks offer. It is read once from Special in initUI and granted by
     * purchaseSuccess when id is 1.
     */
    private int buckNum;
    /**
     * Item IDs and their counts for the items offer, filled pairwise by Special.getItems. Both
     * arrays have three slots, and slot i of one belongs to slot i of the other.
     */
    private int[] itemIDs =new int[3];
    private int[] itemNums =new int[3];

    private Label lbTitle;
    private Label lbTime, lbTimeLeft;

    private Image imgMain;
    private Image imgBgLight;
    private Image btnClose;

    private Image imgOldPrice2, imgNewPrice2, imgOldPrice1, imgNewPrice1, imgOff,
            imgLine, imgTime;
    private Group gpItems, gpBucks,gpBuy;

    private Label lbPrice1,lbPrice2,lbPrice;

    private Image imgBuy;
    private CountDownTimer timer;
    private LabelTimer lbTimer;
    /**
     * Price of the offer currently shown, refreshed by updateSpecial on each show. A purchase at
     * 4.99 or more also turns on ad-free.
     */
    private float price;//Dollar
    /**
     * init needs UIStage.instance to exist already, because updateSpecialStatus may call
     * showSpecial on it.
     */
    private SpecialStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        setIsAct(true);
        init();
    }

    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new SpecialStage(screen, viewport);
        }
    }

    /**
     * updateSpecialStatus settles index and may start a new offer. initUI builds both panels
     * whatever the type. initButton must run after initUI because it attaches listeners to buttons
     * that initUI creates.
     */
    private void init() {
        updateSpecialStatus();
        initUI();
        initButton();
    }

    /**
     * Both offer panels get the full dialog size, so their children are positioned relative to the
     * dialog's bottom-left corner. The buy label starts as $1.99 and is overwritten by
     * updateSpecial on every show.
     */
    private void initUI() {
        imgMain = WSUtil.createImage("bg_all_di", 30, 29, 31, 30);
        imgMain.setSize(356, 478);
        imgBgLight = WSUtil.createImage("img_special_guang");
        imgBgLight.setOrigin(imgBgLight.getWidth() / 2, imgBgLight.getHeight() / 2);
        imgBgLight.setScale(2);

        btnClose = WSUtil.createImage("btn_close");

        lbTitle = WSUtil.createFntLabel("SPECIAL PRICE!", FontURI.fontTitle, WSColor.BLACKISH_GREEN);
        lbTimeLeft = WSUtil.createFntLabel("TIME LEFT:", FontURI.fontJiben, Color.valueOf("58684DFF"));
        lbTime = WSUtil.createFntLabel("00:00:00", FontURI.fontJiben, Color.WHITE);
        imgTime=WSUtil.createImage("btn_special_tiem");

        imgOff = WSUtil.createImage("img_special_off");
        imgOff.setScale(0.8f);
        imgLine = WSUtil.createImage("img_special_gang");

        imgBuy=WSUtil.createImage("btn_special_buy");
        lbPrice= WSUtil.createFntLabel("$1.99", FontURI.fontTitle, Color.WHITE);


        gpBuy=new Group();
        gpBuy.setSize(imgBuy.getWidth(),imgBuy.getHeight());
        gpBuy.addActor(imgBuy);
        gpBuy.addActor(lbPrice);
        lbPrice.setPosition(gpBuy.getWidth()/2-lbPrice.getPrefWidth()/2, gpBuy.getHeight()/2-lbPrice.getPrefHeight()/2);




        gpBucks = new Group();
        gpBucks.setSize(imgMain.getWidth(), imgMain.getHeight());

        Image imgBuck=WSUtil.createImage("img_special_gift2");
        gpBucks.addActor(imgBuck);
        imgBuck.setPosition(55,205);

        Image imgMoney= WSUtil.createImage("img_money" );
        gpBucks.addActor(imgMoney);
        imgMoney.setPosition(110, 160);

        // This is the only assignment of buckNum, so the amount drawn here is also the amount
        // granted later.
        buckNum = Special.getInstance().getBuckNum();

       final PicNumber picNumber=new PicNumber(buckNum);
        gpBucks.addActor(picNumber);
        picNumber.setPosition(110+imgMoney.getWidth()+5, 165);



        imgOldPrice1 = WSUtil.createImage("img_special_price1");
        imgOldPrice1.setPosition(170, 265);
        gpBucks.addActor(imgOldPrice1);

        imgNewPrice1 = WSUtil.createImage("img_special_price");
        imgNewPrice1.setPosition(160, 215);
        gpBucks.addActor(imgNewPrice1);

        final Group gpPrice1=new Group();
        lbPrice1 = WSUtil.createFntLabel("$"+Special.getInstance().getPrice(1), FontURI.fontTitle, Color.WHITE);
        gpPrice1.addActor(lbPrice1);
        gpPrice1.setSize(lbPrice1.getWidth(),lbPrice1.getHeight());
        gpPrice1.setPosition(175, 212);
        // The rotation turns around the group's default origin, its bottom-left corner.
        gpPrice1.setRotation(8f);
        gpBucks.addActor(gpPrice1);



        gpItems=new Group();
        gpItems.setSize(imgMain.getWidth(),imgMain.getHeight());

        Image imgItems=WSUtil.createImage("img_special_gift1");
        gpItems.addActor(imgItems);
        imgItems.setPosition(gpItems.getWidth()/2-imgItems.getWidth()/2, 205);

        // Fills itemIDs and itemNums in place. The loop places the three icons 90 units apart, at
        // x = 40, 130 and 220, each with its count 45 units further right.
        Special.getInstance().getItems(itemIDs,itemNums);

        for( int i=0;i<itemIDs.length;i++){
            Image imgItem= WSUtil.createImage(IdMap.getStringID(itemIDs[i]));
            imgItem.setScale(0.5f);
            imgItem.setPosition(i*90+40,155);
            gpItems.addActor(imgItem);

            final PicNumber picNumber1=new PicNumber(itemNums[i]);
            picNumber1.setPosition(i*90+85,160);
            gpItems.addActor(picNumber1);
        }




        imgOldPrice2 = WSUtil.createImage("img_special_price2");
        imgOldPrice2.setPosition(170, 265);
        gpItems.addActor(imgOldPrice2);

        imgNewPrice2 = WSUtil.createImage("img_special_price");
        imgNewPrice2.setPosition(160, 215);
        gpItems.addActor(imgNewPrice2);

        Group gpPrice2=new Group();
        lbPrice2 = WSUtil.createFntLabel("$" + Special.getInstance().getPrice(2), FontURI.fontTitle, Color.WHITE);
        gpPrice2.addActor(lbPrice2);
        gpPrice2.setSize(lbPrice2.getWidth(),lbPrice2.getHeight());
        gpPrice2.setPosition(175, 212);
        gpPrice2.setRotation(8f);
        gpItems.addActor(gpPrice2);


        // Centers the 356x478 dialog on (240, 400): x = 240 - 178 = 62 and y = 400 - 239 = 161.
        // Most actors are offset by x and y, and the two panels share that origin.
        float x = 240f - imgMain.getWidth() / 2;
        float y = 400f - imgMain.getHeight() / 2;
        imgMain.setPosition(x, y);
        imgBgLight.setPosition(240f - imgBgLight.getWidth() / 2, 330);
        btnClose.setPosition(imgMain.getWidth() + x - btnClose.getWidth(), imgMain.getHeight() + y - btnClose.getHeight());
        lbTitle.setPosition(50 + x, 420 + y);
        lbTimeLeft.setPosition(55 + x, 109 + y);
        gpBuy.setPosition(240f-gpBuy.getWidth()/2, 30+y);

        // The clock image sits right after the TIME LEFT text, and the time label is centered
        // horizontally on that image.
        imgTime.setPosition(lbTimeLeft.getX()+lbTimeLeft.getPrefWidth(), 115+y);
        lbTime.setPosition(imgTime.getX()+imgTime.getWidth()/2-lbTime.getPrefWidth()/2, lbTimeLeft.getY());

        imgOff.setPosition(25 + x, 325 + y);
        gpBucks.setPosition(x, y);
        gpItems.setPosition(x, y);
        imgLine.setPosition(218, 435);
        // Actors are drawn in the order they are added. The close and buy buttons come last, so
        // they stay above both panels and the light image.
        addActor(imgMain);
        addActor(imgBgLight);
        addActor(lbTitle);
        addActor(lbTimeLeft);
        addActor(imgTime);

        addActor(lbTime);
        addActor(imgOff);
        addActor(gpBucks);
        addActor(gpItems);
        addActor(imgLine);
        addActor(btnClose);
        addActor(gpBuy);


        // The countdown runs for the seconds left until the next day, and LabelTimer writes the
        // remaining time into lbTime. When it finishes, end() is called through the end listener.
        lbTimer=new LabelTimer(lbTime,true);
        timer = new CountDownTimer(lbTimer);
        timer.start(0, WSTimer.nextDayRemainTimeSec());
        addActor(timer);
        timer.setEndListener(this);

    }

    private void initButton() {

        btnClose.addListener(new ButtonEffectClickListener() {
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // Only pointer 0 or below reacts, so extra touches are ignored.
                if (pointer <= 0) {
                    close();
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });

        gpBuy.addListener(new ButtonEffectClickListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                      // Offer type picks the purchase code. Bucks (1) buys code 1 and items (2)
                      // buys code 0, matching the ids purchaseSuccess checks. Any other index buys
                      // nothing.
                      if(index==1){
                          Asset.doodleHelper.purchase(1);
                      }else if(index==2){
                          Asset.doodleHelper.purchase(0);
                      }
                    super.touchUp(event, x, y, pointer, button);
                }
            }

            // Left empty, so this button plays no click sound.
            @Override
            protected void playSound() {

            }
        });
    }

    /**
     * The offer has expired, so besides closing, the offer entry in UIStage is hidden.
     */
    @Override
    public void end() {
        close();
        UIStage.instance.showSpecial(false);
    }

    @Override
    public void show() {  //Analysis
        super.show();
        // Panels and price follow the current index. The timer restarts from the current clock, so
        // the time shown is correct however long the dialog was hidden.
        updateSpecial();
        timer.start(0, WSTimer.nextDayRemainTimeSec());
        // Hides the ad banner while the dialog is open; close() shows it again.
        closeFeatureAdmob();


        String type;
        // Any index other than 1 is reported as ItemLTO. timeLeft is the remaining countdown in
        // minutes.
        if(index==1){
            type="MoneyLTO";
        }else{
            type="ItemLTO";
        }

        String[] paras = { "type", "timeLeft" };
        Object[] objs = { type, timer.getRemainTimeMin() };
        Asset.doodleHelper.logEvent("LTO_open", paras, objs);

    }

    @Override
    public void close(){
        super.close();
        // Restores the ad banner that show() hid.
        showFeatureAdmob();

    }


    //购买成功调用
    public void purchaseSuccess(int id){
        // Logs the dollars spent and the offer type. It then grants coins for id 1 or all three
        // items for id 0; any other id grants nothing. Finally it records the purchase and closes.
        String[] paras = { "type", "dollar" };
        Object[] objs = { "LTO", price };
        Asset.doodleHelper.logEvent("Dollars_Consumed", paras, objs);


        String type;
        if(index==1){
            type="MoneyLTO";
        }else{
            type="ItemLTO";
        }

        String[] paras1 = { "type", "timeLeft" };
        Object[] objs1= { type, timer.getRemainTimeMin() };
        Asset.doodleHelper.logEvent("LTO_Purchase", paras1, objs1);


        if(id==1){ //给金币
            DataManager.addCoin(buckNum);
            String[] paras3 = { "type", "count" };
            Object[] objs3 = { "LTO", buckNum };
            Asset.doodleHelper.logEvent("Money_Get", paras3, objs3);

        }else if(id==0){//给道具
            for( int i=0;i<itemIDs.length;i++){
                DataManager.addItem(itemIDs[i], itemNums[i]);
            }

        }


        DataManager.buySpecial();
        // The threshold is a float comparison, so a price of exactly 4.99f from Special reaches
        // it.
        if(price>=4.99f) {//移除广告
            DataManager.adFree();
        }
        playChipSound();
        UIStage.instance.showSpecial(false);
        close();
    }


    //购买
    private void buySpecial() {


        if (index==1) {
            DataManager.addCoin(buckNum);
        } else {
            for( int i=0;i<itemIDs.length;i++){
                DataManager.addItem(itemIDs[i], itemNums[i]);
            }
        }


        DataManager.buySpecial();
        if(price>=4.99f) {//移除广告
            DataManager.adFree();
        }
        playChipSound();
        UIStage.instance.showSpecial(false);
        close();
    }

    /**
     * Plays only once Asset.sound exists; otherwise the purchase is silent.
     */
    private void playChipSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_buy_chips.ogg");
        }
    }

    /**
     * Exactly one panel is visible for index 1 or 2. For any other index both stay hidden, but a
     * price is still requested from Special.
     */
    private void updateSpecial() {
        gpBucks.setVisible(index == 1);
        gpItems.setVisible(index == 2);
        price= Special.getInstance().getPrice(index);
        lbPrice.setText("$"+price);
    }

    /**
     * Runs only at construction. A new offer starts on the first login of a new day, or when the
     * days since the last offer reach the gift interval minus one. For example, with an interval
     * of 3, an offer started 2 days ago is replaced. Otherwise, an offer from an earlier day or
     * one already bought hides the entry. A current unbought offer is left as it is.
     */
    private void updateSpecialStatus() {


        index = Asset.data.specialType;
        if (!WSTimer.isToday(Asset.data.lastLoginSysTime) && Asset.data.isFirst) { //第二天第一次登陆
            startSpecial();
        } else if (WSTimer.getIntervalDay(Asset.data.lastSpecialTime) >= ImplicitRules.getBean().getGiftIntervalTime() - 1) {
            startSpecial();
        } else if (!WSTimer.isToday(Asset.data.lastSpecialTime)) {
            UIStage.instance.showSpecial(false);
        } else if (Asset.data.buySpecial) {
            UIStage.instance.showSpecial(false);
        }
    }

    public void dailyShow() {

        // Opens only for an offer started today that is not bought, with showSpecial set and the
        // guide past step 14. Clearing the flag and saving makes later calls do nothing until the
        // flag is set again.
        if(WSTimer.isToday(Asset.data.lastSpecialTime)&&!Asset.data.buySpecial&&Asset.data.showSpecial && Asset.data.guideStep > 14){
            show();
            Asset.data.showSpecial=false;
            DataManager.update();
        }

    }

    /**
     * Alternates the offer type: a stored 2 starts the bucks offer (1), and any other value starts
     * the items offer (2).
     */
    private void startSpecial() {
        if (Asset.data.specialType == 2) {
            startSpecial(1);
        } else {
            startSpecial(2);
        }
    }

    private void startSpecial(int index) {
        // index is updated before DataManager stores the new offer, and the UIStage entry is shown
        // afterwards.
        this.index = index;
        DataManager.startSpecial(index);
        UIStage.instance.showSpecial(true);
    }


    @Override
    public boolean keyUp(int keyCode) {
        // Back closes the dialog. Every key returns true and so is reported as handled.
        if (keyCode == Input.Keys.BACK) {
            close();
        }
        return true;
    }

    @Override //从后台切换回
    public void resume() {
        super.resume();
        // Restarts from the current clock, because time kept passing while the app was in the
        // background.
        timer.start(0, WSTimer.nextDayRemainTimeSec());
    }


    /**
     * Draws a count as a multiplication-sign image followed by one digit image per digit, 20 units
     * apart. For 1234, hundred = 12 gives images 1 and 2, tens = 1234 % 100 / 10 = 3, and unit =
     * 4. For 105 the tens 0 is still drawn because num is at least 10. For 7 only the unit digit
     * is drawn.
     */
    class PicNumber extends Group{

        private Array<Image> listNum;
        private  Image imgMulti;

        public PicNumber(int num){
            listNum=new Array<Image>();
            imgMulti = WSUtil.createImage("img_unlockx");
            addActor(imgMulti);

            int hundred=num/100;
            int tens=0;
            int unit=0;

            if (hundred>0){
                // One image for each digit of the hundreds, so 1000 and more show whole.
                for (char digit : String.valueOf(hundred).toCharArray()) {
                    Image image = WSUtil.createImage("img_unlock" + digit);
                    listNum.add(image);
                    addActor(image);
                }
            }
            if (num>=10){
                tens=num%100/10;
                Image image2 = WSUtil.createImage("img_unlock"+tens );
                listNum.add(image2);
                addActor(image2);

            }

             unit = num%10;
            Image image3 = WSUtil.createImage("img_unlock" + unit);
            listNum.add(image3);
            addActor(image3);




            for (int i=0;i<listNum.size;i++){
                listNum.get(i).setPosition(imgMulti.getWidth()+i*20,0);
            }

            // Width covers the sign plus 20 per digit, and the height is fixed at 31.
            setSize(imgMulti.getWidth()+listNum.size*20,31);

        }

    }

}
