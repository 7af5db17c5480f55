/*
 * Drop-down list of six fixed security questions. The constructor fills the list from QUESTIONS. A
 * tap passes the chosen question text to the listener and then dismisses the popup.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Drop-down list of the security questions; picking one hands it on and closes the list.
 */
public class SelectQuestionPopupWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(String question);
    }

    /**
     * Row positions index this array directly, so its order is the display order and the order of
     * what is handed on.
     */
    private static final String[] QUESTIONS = {
            "您母亲的姓名？",
            "您父亲的姓名？",
            "您配偶的姓名？",
            "您的出生地是？",
            "您小学的校名是？",
            "您最喜欢的颜色是？"
    };

    private OnItemClickListener mListener;

    public SelectQuestionPopupWindow(Context context, int width) {
        // A width of 0 or less wraps the content instead.
        super(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cs_popup_list"), null);
        ListView list = (ListView) view.findViewById(ResourceUtil.getId(context, "lv_popup_list"));
        list.setAdapter(new ArrayAdapter<String>(context, ResourceUtil.getLayoutId(context, "cs_popup_list_item"),
                ResourceUtil.getId(context, "txt_popup_item"), QUESTIONS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // There is no null check, so the listener must be set before a tap or this throws.
                mListener.onItemClick(QUESTIONS[position]);
                dismiss();
            }
        });
        setContentView(view);
        // Focusable, outside-touchable and a background drawable together let the back key or a
        // touch outside close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
