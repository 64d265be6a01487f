/*
 * Bottom popup that lets the user pick one of five preset beauty levels or tune four sliders,
 * reporting changes to an optional OnBeautyDialogEventListener. After the popup shows, it asks the
 * listener for saved BeautyParams, selects the stored level and restores the sliders. When it
 * dismisses, it scales slider progress from 0–100 to 0–1 and packs it, with the selected index,
 * into a new BeautyParams for the listener to save. Picking a level in the single-choice
 * SelectorGroup recolors the level labels and writes that level's preset into all four sliders,
 * whose change callbacks forward each value to the listener.
 */
package com.welvivel.zidan.views.beauty;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.welvivel.zidan.R;
import com.welvivel.zidan.tool.ResUtils;
import com.welvivel.zidan.views.choice.Selector;
import com.welvivel.zidan.views.choice.SelectorGroup;

import java.util.Arrays;
import java.util.HashMap;

public class BeautyDialog extends BottomPopupView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private String TAG = getClass().getSimpleName();

    private TextView defaultValue;

    /**
     * level0 to level4 are kept in mBeautyLevelArr in this order, so an array index doubles as the
     * level number stored in BeautyParams.
     */
    private BeautyLevelSelector level0,level1,level2,level3,level4;

    private SeekBar seekbar1;
    private SeekBar seekbar2;
    private SeekBar seekbar3;
    private SeekBar seekbar4;

    private BeautyLevelSelector[] mBeautyLevelArr;

    /**
     * Maps each slider to its localized item name, which is passed as the name argument of the
     * listener's onProgressChanged.
     */
    private HashMap<SeekBar,String>    mBeautyToName;

    private SelectorGroup      mSelectorGroup;
    private final String       mLevelGroupTag = "mLevelGroupTag";

    private BeautyLevelSelector mDefaultLevel; // 默认美颜滤镜配置
    private BeautyLevelSelector mCurrentLevel;

    /**
     * Stays -1 until a level is selected; it is saved as BeautyParams.level on dismiss, so a user
     * who never picks a level stores -1.
     */
    private int currentLevel = -1;  // 当前美颜选中索引

    private OnBeautyDialogEventListener mOnBeautyDialogEventListener;


    /**
     * 预览模式
     * @param context
     */
    public BeautyDialog(Context context) {
        // Without a listener no callbacks are sent, and because doAfterShow only restores values
        // when a listener exists, the sliders never get a change listener either.
        super(context);
    }

    /**
     * 美颜设置界面
     * @param context
     * @param onBeautyDialogEventListener 美颜事件监听器
     */
    public BeautyDialog(Context context, OnBeautyDialogEventListener onBeautyDialogEventListener) {
        super(context);
        mOnBeautyDialogEventListener = onBeautyDialogEventListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_beauty;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        defaultValue    = findViewById(R.id.defaultValue);

        level0 = findViewById(R.id.level0);
        level1 = findViewById(R.id.level1);
        level2 = findViewById(R.id.level2);
        level3 = findViewById(R.id.level3);
        level4 = findViewById(R.id.level4);

        seekbar1 = findViewById(R.id.seekbar1);
        seekbar2 = findViewById(R.id.seekbar2);
        seekbar3 = findViewById(R.id.seekbar3);
        seekbar4 = findViewById(R.id.seekbar4);


        // level2 is the default that onReset restores, and its preset puts every slider at 50.
        mDefaultLevel = level2;
        mBeautyLevelArr = new BeautyLevelSelector[]{level0,level1,mDefaultLevel,level3,level4};

        mBeautyToName = new HashMap<>();
        mBeautyToName.put(seekbar1,ResUtils.getString(R.string.beauty_item_white));
        mBeautyToName.put(seekbar2,ResUtils.getString(R.string.beauty_item_skin));
        mBeautyToName.put(seekbar3,ResUtils.getString(R.string.beauty_item_eye));
        mBeautyToName.put(seekbar4,ResUtils.getString(R.string.beauty_item_facial));

        mSelectorGroup = new SelectorGroup();
        // 单选模式
        mSelectorGroup.setChoiceMode(1);
        mSelectorGroup.setStateListener(mOnStateListener);
        // Every level joins the group under the same tag, so the five levels are handled as one
        // single-choice set.
        for (BeautyLevelSelector beautyLevelSelector : mBeautyLevelArr) {
            beautyLevelSelector.setGroup(mLevelGroupTag,mSelectorGroup);
        }

        defaultValue.setOnClickListener(this);

    }


    SelectorGroup.OnStateListener mOnStateListener = new SelectorGroup.OnStateListener() {

        @Override
        public void onStateChange(String groupTag, String tag, boolean isSelected) {
            // The group's pre-selector for this tag is taken as the level now chosen; the loop
            // below shows it in black and turns the others white.
            mCurrentLevel = (BeautyLevelSelector) mSelectorGroup.getPreSelector(groupTag);

            for (BeautyLevelSelector beautyLevelSelector : mBeautyLevelArr) {
                if(mCurrentLevel == beautyLevelSelector){
                    beautyLevelSelector.setTextColor(ResUtils.getColor(com.welvivel.zidan.R.color.black));
                }else{
                    beautyLevelSelector.setTextColor(ResUtils.getColor(com.welvivel.zidan.R.color.white));
                }
            }

            // Gives an index from 0 to 4, or -1 if the group returned a selector that is not in
            // the array.
            currentLevel = Arrays.asList(mBeautyLevelArr).indexOf(mCurrentLevel);

            // Loading a preset calls setProgress on all four sliders, and once their listener is
            // attached this also sends each new value to onProgressChanged. For example, choosing
            // level3 sets every slider to 75, which is reported as 0.75.
            if(mCurrentLevel == level0){
                loadLevelBeautyUI(0);
            }else if(mCurrentLevel == level1){
                loadLevelBeautyUI(1);
            }else if(mCurrentLevel == level2){
                loadLevelBeautyUI(2);
            }else if(mCurrentLevel == level3){
                loadLevelBeautyUI(3);
            }else if(mCurrentLevel == level4){
                loadLevelBeautyUI(4);
            }

            if(mOnBeautyDialogEventListener != null){
                mOnBeautyDialogEventListener.switchLevel(mCurrentLevel,currentLevel);
            }


        }
    };


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.defaultValue){
            onReset();
        }
    }


    /**
     * Cancels whatever level is selected before selecting mDefaultLevel, so a reset ends on level
     * 2 whatever the previous choice was.
     */
    private void onReset(){
        Selector preSelector = mSelectorGroup.getPreSelector(mLevelGroupTag);
        if(preSelector!=null){
            mSelectorGroup.cancelPreSelector(preSelector);
        }

        mSelectorGroup.setSelected(true,mDefaultLevel);


    }

    @Override
    protected void doAfterShow() {

        // Saved values are read, and the sliders get their change listener, only when a listener
        // was given.
        if(mOnBeautyDialogEventListener != null){
            BeautyParams beautyParams = mOnBeautyDialogEventListener.onReadBeautyValue();

            loadBeautyParamsToUI(beautyParams);
        }

        super.doAfterShow();
    }

    @Override
    protected void doAfterDismiss() {

        // Progress from 0 to 100 becomes 0 to 1, so 75 becomes 0.75. These values and the current
        // index go to the listener even if the user changed nothing.
        float faceBeautyWhite = seekbar1.getProgress()/100f;
        float faceBeautySkin = seekbar2.getProgress()/100f;
        float faceBeautyEye = seekbar3.getProgress()/100f;
        float faceBeautyFacial = seekbar4.getProgress()/100f;

        BeautyParams beautyParams = new BeautyParams();
        beautyParams.setFaceBeautyEye(faceBeautyEye);
        beautyParams.setFaceBeautyFacial(faceBeautyFacial);
        beautyParams.setFaceBeautySkin(faceBeautySkin);
        beautyParams.setFaceBeautyWhite(faceBeautyWhite);
        beautyParams.setLevel(currentLevel);
        if(mOnBeautyDialogEventListener != null){
            mOnBeautyDialogEventListener.onSaveBeautyValue(mCurrentLevel,beautyParams);
        }


        super.doAfterDismiss();
    }





    /**
     * 读取美颜数据
     * @param beautyParams
     */
    private void loadBeautyParamsToUI(BeautyParams beautyParams) {
        // Listeners are detached while values are written back, so restoring saved settings does
        // not echo each value through onProgressChanged. They are reattached at the end even when
        // beautyParams is null.
        seekbar1.setOnSeekBarChangeListener(null);
        seekbar2.setOnSeekBarChangeListener(null);
        seekbar3.setOnSeekBarChangeListener(null);
        seekbar4.setOnSeekBarChangeListener(null);

        if(beautyParams != null){
            float faceBeautyEye = beautyParams.getFaceBeautyEye();
            float faceBeautyFacial = beautyParams.getFaceBeautyFacial();
            float faceBeautySkin = beautyParams.getFaceBeautySkin();
            float faceBeautyWhite = beautyParams.getFaceBeautyWhite();
            int level = beautyParams.getLevel();

            // Level -1 means nothing was selected, so no level is selected here; the saved slider
            // values below are still restored.
            if(mBeautyLevelArr != null && level <= mBeautyLevelArr.length && level != -1){
                BeautyLevelSelector beautyLevelSelector = mBeautyLevelArr[level];
                if(beautyLevelSelector != null){
                    if(mSelectorGroup != null){
                        // The previous choice is cancelled before the saved level is selected, as
                        // in onReset.
                        Selector preSelector = mSelectorGroup.getPreSelector(mLevelGroupTag);
                        if(preSelector!=null){
                            mSelectorGroup.cancelPreSelector(preSelector);
                        }
                        mSelectorGroup.setSelected(true,beautyLevelSelector);
                    }
                }
            }

            // Sliders are set after the level, so the saved values replace any preset that
            // selecting the level may load. A value of 0.5 becomes progress 50, and the int cast
            // drops any fraction.
            seekbar1.setProgress((int) (faceBeautyWhite * 100f));
            seekbar2.setProgress((int) (faceBeautySkin * 100f));
            seekbar3.setProgress((int) (faceBeautyEye * 100f));
            seekbar4.setProgress((int) (faceBeautyFacial * 100f));

        }

        seekbar1.setOnSeekBarChangeListener(this);
        seekbar2.setOnSeekBarChangeListener(this);
        seekbar3.setOnSeekBarChangeListener(this);
        seekbar4.setOnSeekBarChangeListener(this);

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and for programmatic setProgress alike, because fromUser is not
        // checked. Progress is scaled to 0–1, so 40 becomes 0.4.
        if(mOnBeautyDialogEventListener != null){
            //调用美颜接口
            mOnBeautyDialogEventListener.onProgressChanged(seekBar,progress/100f,mBeautyToName.get(seekBar));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * 加载美颜缺省数据
     * @param position
     */
    private void loadLevelBeautyUI(int position) {

        // Each position gives one value to all four sliders: 0, 25, 50, 75 or 100 for positions 0
        // to 4. Any other position falls through to 0.
        int lv;
        int skin;
        int eye;
        int ud;
        switch (position) {
            case 0:
            default:
                lv = 0;
                skin = 0;
                eye = 0;
                ud = 0;
                break;
            case 1:
                lv = 25;
                skin = 25;
                eye = 25;
                ud = 25;
                break;
            case 2:
                lv = 50;
                skin = 50;
                eye = 50;
                ud = 50;
                break;
            case 3:
                lv = 75;
                skin = 75;
                eye = 75;
                ud = 75;
                break;
            case 4:
                lv = 100;
                skin = 100;
                eye = 100;
                ud = 100;
                break;
        }

        // lv goes to seekbar1 and ud goes to seekbar4, the same slider order used in
        // mBeautyToName.
        seekbar1.setProgress(lv);
        seekbar2.setProgress(skin);
        seekbar3.setProgress(eye);
        seekbar4.setProgress(ud);
    }



}
