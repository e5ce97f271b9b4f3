/*
 * Shows a centered popup offering two ways to add a source, each on its own clickable row, plus a
 * close button. initPopupContent wires the clicks and paints the two icon backgrounds. onClick
 * always dismisses the popup; for a row tap it then reports 1 or 2 to the listener once the
 * dismiss finishes. The listener must be set with setOnSelectListener before a row is tapped.
 */
package cn.ixsario.haige.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.ixsario.haige.R;
import cn.ixsario.haige.utils.ColorUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class AddSourcePopup extends CenterPopupView implements View.OnClickListener {
    private Context context;
    private AddSourcePopup.OnSelectListener selectListener;

    public AddSourcePopup(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Receives 1 for the ll_clue_manual row and 2 for the ll_identify row; the close button
     * reports nothing.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_add_source;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.ll_clue_manual).setOnClickListener(this);
        findViewById(R.id.ll_identify).setOnClickListener(this);
        ImageView ivManual = findViewById(R.id.iv_manual);
        // Both icons get rounded backgrounds with a 30dp radius converted to pixels, and differ
        // only in fill color.
        ivManual.setBackground(ColorUtils.getRoundRectDrawable(SizeUtils.dp2px(30), Color.parseColor("#3e88f7")
                , true, 0));
        ImageView ivIdentify = findViewById(R.id.iv_identify);
        ivIdentify.setBackground(ColorUtils.getRoundRectDrawable(SizeUtils.dp2px(30), Color.parseColor("#ff7700")
                , true, 0));
    }

    public AddSourcePopup setOnSelectListener(AddSourcePopup.OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected int getMaxWidth() {
        // A zero maxWidth means the caller set none, so the popup takes 85% of the default width;
        // for example, a 1000px default gives 850px.
        return popupInfo.maxWidth == 0 ? (int) (super.getMaxWidth() * .85f) : popupInfo.maxWidth;
    }

    @Override
    protected int getMaxHeight() {
        // Height is capped at 60% of the window, for example 1200px on a 2000px window.
        return (int) (XPopupUtils.getWindowHeight(context) * .6f);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.ll_clue_manual:
                // The callback runs only after the dismiss finishes, so the caller acts once this
                // popup is gone.
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        selectListener.onSelect(1);
                    }
                });
                break;
            case R.id.ll_identify:
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        selectListener.onSelect(2);
                    }
                });
                break;
            default:
                break;
        }

    }
}
