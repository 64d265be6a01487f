/*
 * Centred consent popup whose body is a fixed notice with four clickable tags. Each of the two
 * bracketed tag strings appears twice, and each occurrence opens its agreement page through
 * WebViewActivity. onCreate binds the views and sets the built text. Cancel calls its listener and
 * always dismisses; confirm calls its listener and dismisses only when autoDismiss is set.
 */
package com.welvivel.zidan.v2.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.webview.WebViewActivity;
import com.welvivel.zidan.config.Constant;

public class ProtocolDialog extends CenterPopupView implements View.OnClickListener {

    String title, content, hint;
    OnCancelListener cancelListener;
    OnConfirmListener confirmListener;
    String cancelText, confirmText;
    boolean isHideCancel = false;

    TextView tv_title,tv_content,tv_cancel,tv_confirm;

    public ProtocolDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // getContent must run after tv_content is found, because it sets the movement method on
        // that view.
        tv_content.setText(getContent());
    }

    private String userProtocolTag = "《用户协议》";
    private String privateProtocolTag = "《隐私政策》";


    /**
     * Field initialisers run in declaration order, so these lengths must stay below the tag fields
     * they read.
     */
    private int userProtocolTagLength = userProtocolTag.length();
    private int privateProtocolTagLength = privateProtocolTag.length();

    private CharSequence getContent() {
        // Each tag appears once in textA and once more in text7, and no other part contains one;
        // the second lookups below depend on this.
        String textA = "欢迎使用来秀直播，请您务必谨慎阅读充分理解"+ userProtocolTag+"和"+privateProtocolTag+"的各类条款，包括但不限于\n\n";
        String text1 ="1、我们会根据您使用服务的具体功能需要，收集必要的用户信息（包括手机号、设备信息、地理位置、IMEI、Android_ID等）或者取得必要的授权（文件读取权限、文件写入权限等）。\n\n";
        String text2 = "2、com.talvalia_SDK(com.jack来秀直播app自研工具包)获取了(收集IMEI、收集Android_ID、设备MAC地址和软件安装列表、通讯录和短信)和设备号信息，用于数据统计和识别\n\n";
        String text3 ="3、您拒绝或者撤回授权同意，将导致您无法使用相应的特定功能，但不影响您使用来秀直播的其他功能。\n\n";
        String text4 = "4、APP收集了设备序列号信息(IMEI、IMSI、Android_ID)和收集外置存储信息，用于数据统计\n\n";
        String text5 ="5、SDK(友盟)收集了Android_ID和设备号信息(IMEI、IMSI、Android_ID)和外置存储信息，用于数据存储和数据统计\n\n";
        String text6 = "6、SDK(腾讯)收集了Android_ID(IMEI、IMSI、Android_ID)和设备号信息和外置存储信息，用于数据存储和数据统计\n\n";
        String text7 ="7、未经您同意，我们不会从第三方获取，共享或者对外提供您的信息。您可通过阅读完整版的"+userProtocolTag+"和"+privateProtocolTag+"了解详细信息。如您同意，请点击“同意”开始我们的服务。";

        String textB = textA + text1+text2+text3+text4+text5+text6+text7;

        int userTagStart = textB.indexOf(userProtocolTag);
        int privacyTagStart = textB.indexOf(privateProtocolTag);

        // Searching from just past the first occurrence finds the second one, in text7. If a tag
        // were absent, indexOf would return -1 and setSpan would throw.
        int userTagSecondStart = textB.indexOf(userProtocolTag,userTagStart+userProtocolTagLength);
        int privacyTagSecondStart = textB.indexOf(privateProtocolTag,privacyTagStart+privateProtocolTagLength);

        SpannableStringBuilder spBuilder = new SpannableStringBuilder(textB);

        ClickableSpan spannableRegister = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.toWebViewPage(Constant.RegisterProtocol, "用户协议", false);
            }
        };
        ClickableSpan spannablePrivate = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.toWebViewPage(Constant.PrivacyProtocol, "隐私协议", false);
            }
        };

        // Separate span objects are needed for the second occurrences, because setting a span
        // object that is already attached moves it instead of adding a second range.
        ClickableSpan spannableRegister2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.toWebViewPage(Constant.RegisterProtocol, "用户协议", false);
            }
        };
        ClickableSpan spannablePrivate2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.toWebViewPage(Constant.PrivacyProtocol, "隐私协议", false);
            }
        };

        // Each span covers exactly the tag's characters, [start, start + tag length).
        // EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is inserted at its edges.
        spBuilder.setSpan(spannableRegister,userTagStart,userTagStart+userProtocolTagLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spBuilder.setSpan(spannablePrivate,privacyTagStart,privacyTagStart+privateProtocolTagLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spBuilder.setSpan(spannableRegister2,userTagSecondStart,userTagSecondStart+userProtocolTagLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spBuilder.setSpan(spannablePrivate2,privacyTagSecondStart,privacyTagSecondStart+privateProtocolTagLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        return  spBuilder;
    }

    public ProtocolDialog setListener(OnConfirmListener confirmListener,OnCancelListener cancelListener){
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        return this;
    }


    @Override
    public void onClick(View v) {
        if (v == tv_cancel) {
            if (cancelListener != null) {cancelListener.onCancel();}
            dismiss();
        } else if (v == tv_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (popupInfo.autoDismiss) dismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_protocol;
    }

}
