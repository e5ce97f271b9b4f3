/*
 * Draws letter group headers in a contact RecyclerView. getItemOffsets reserves a 30dp gap above
 * each contact whose letter differs from the previous one. onDraw paints a grey bar with that
 * letter into the gap of each such visible child. Both read the list the adapter shows, which must
 * stay sorted by letter, as ContactsResolver produces it.
 */
package cn.ixsario.haige.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.ixsario.haige.model.ContactModel;

/**
 * 联系人列表的字母分组标题
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private static final int COLOR_TITLE_BG = 0xFFF2F2F2;
    private static final int COLOR_TITLE_FONT = 0xFF999999;

    private final List<ContactModel> mContacts; // 保留引用，列表刷新后跟着变
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private final int mTitleHeight;
    private final int mPaddingLeft;

    public TitleItemDecoration(Context context, List<ContactModel> contacts) {
        // Only the reference is kept, so the list must be updated in place. If the adapter
        // switches to a new list object, the headers keep following the old one.
        mContacts = contacts;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sizes are converted to pixels once here; for example, 30dp at density 3 is 90px.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
        mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // 每组第一个联系人上方留出标题位置
        outRect.set(0, isFirstOfLetter(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (!isFirstOfLetter(position)) continue;

            // 灰色背景 + 字母
            int bottom = child.getTop() - params.topMargin;
            // The bar fills the reserved gap: it ends at the child's top minus its top margin and
            // extends up one title height.
            int top = bottom - mTitleHeight;
            mPaint.setColor(COLOR_TITLE_BG);
            c.drawRect(left, top, right, bottom, mPaint);

            String letter = mContacts.get(position).getLetter();
            mPaint.setColor(COLOR_TITLE_FONT);
            mPaint.getTextBounds(letter, 0, letter.length(), mBounds);
            // The baseline sits half the free space above the bar's bottom, so a 90px bar with
            // 30px text height puts it 30px above the bottom.
            c.drawText(letter, left + mPaddingLeft, bottom - (mTitleHeight - mBounds.height()) / 2f, mPaint);
        }
    }

    /**
     * 是否是该字母的第一个联系人
     */
    private boolean isFirstOfLetter(int position) {
        if (position < 0 || position >= mContacts.size()) return false;
        // Position 0 always starts a group; out-of-range positions never do.
        return position == 0 || !mContacts.get(position).getLetter().equals(mContacts.get(position - 1).getLetter());
    }
}
