/*
 * Shows a centered popup with an optional title and a single-choice list of strings. Callers set
 * the title and items with setStringData, add a listener, and can set a checked position and text
 * size; then they show it. initPopupContent builds the ListAdapter from the items. checkedPosition
 * is shared state: the adapter highlights the row whose position matches it. A tap updates it,
 * refreshes the list and dismisses the popup, then reports the index and text once the dismiss
 * finishes.
 */
package cn.ixsario.haige.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixsario.haige.R;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.orhanobut.logger.Logger;

import java.util.Arrays;
import java.util.List;

public class CustomCenterListPopup extends CenterPopupView {

    private RecyclerView recyclerView;

    private final String TAG = this.getClass().getSimpleName();

    /**
     * -1 matches no row, so nothing is marked until a position is set or tapped.
     */
    private int checkedPosition = -1;
    private ListAdapter adapter;
    private CustomCenterListPopup.OnSelectListener selectListener;
    private String title;
    private String[] data;

    private TextView tvTitle;
    /**
     * Text size in sp for every row, read each time a row binds.
     */
    private int OPTION_TEXT_SIZE = 14;
    private Context context;

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_center_list;
    }

    public CustomCenterListPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvTitle = findViewById(R.id.popup_title);
        if (tvTitle != null) {
            // A null or empty title hides the title view instead of leaving a blank line.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
        }
        recyclerView = findViewById(R.id.recyclerView);
        // Needs data from setStringData before the popup content is built; the list is a
        // fixed-size view over that same array.
        adapter = new ListAdapter(Arrays.asList(data));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapterInner, View view, int position) {
                // Marking and refreshing before the dismiss moves the check mark to the tapped row
                // while the popup closes.
                checkedPosition = position;
                adapterInner.notifyDataSetChanged();
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the dismiss finishes and reports both the index and the
                        // string at that index in data.
                        selectListener.onSelect(position, data[position]);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);

    }

    public CustomCenterListPopup setStringData(String title, String[] strings) {
        this.title = title;
        this.data = strings;
        return this;
    }

    public CustomCenterListPopup setOptionTextSize(int size) {
        this.OPTION_TEXT_SIZE = size;
        return this;
    }

    public CustomCenterListPopup setOnSelectListener(CustomCenterListPopup.OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /**
     * Before the content is built the adapter is null, so the value is only stored and used at the
     * first bind; afterwards the list refreshes at once.
     */
    public CustomCenterListPopup setCheckedPosition(int position) {
        Logger.t(TAG).i("selected:" + position);
        this.checkedPosition = position;
        if (adapter != null) adapter.notifyDataSetChanged();
        return this;
    }

    @Override
    protected int getMaxWidth() {
        // Zero means no width was set, giving 85% of the default width; for example, 1000px
        // becomes 850px.
        return popupInfo.maxWidth == 0 ? (int) (super.getMaxWidth() * .85f) : popupInfo.maxWidth;
    }

    @Override
    protected int getMaxHeight() {
        // Caps the height at 60% of the window so long lists scroll inside the popup.
        return (int) (XPopupUtils.getWindowHeight(context) * .6f);
    }

    public interface OnSelectListener {
        void onSelect(int position, String text);
    }

    public class ListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ListAdapter(List<String> data) {
            super(R.layout.item_list_pop, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            boolean isChecked = false;
            int color;
            // Matches by layout position, so a checkedPosition of 2 colors the third row with
            // colorPrimary and every other row with colorGray3.
            if (helper.getLayoutPosition() == checkedPosition) {
                isChecked = true;
                color = R.color.colorPrimary;
            } else {
                color = R.color.colorGray3;
            }
            TextView tv = helper.getView(R.id.tv_text);
            tv.setTextSize(OPTION_TEXT_SIZE);
            // setGone shows the check icon only when isChecked is true and removes it from the
            // layout otherwise.
            helper.setTextColor(R.id.tv_text, ColorUtils.getColor(color)).setText(R.id.tv_text, item).setGone(R.id.iv_checked, isChecked);
        }
    }

}
