/*
 * Inflates an edit field, a clear icon and an empty-state label into a vertical layout, and
 * reports searches and clearing to one SearchListener. A search is submitted by the keyboard's
 * search action or a hardware Enter. Clearing is reported whenever the text becomes empty, whether
 * typed away or wiped by the clear icon.
 */
package net.zenlavex.freemovie.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zenlavex.freemovie.R;

/**
 * A search field with a clear control and an empty-state text below it.
 */
public class CommonSearchUserView extends LinearLayout {
    /** Told when a keyword is submitted or the field is emptied. */
    public interface SearchListener {
        void onSearch(String keyword);

        void onSearchCleared();
    }

    private final EditText searchEdit;
    private final View clearView;
    private final View emptyView;
    private SearchListener listener;

    public CommonSearchUserView(Context context) {
        this(context, null);
    }

    public CommonSearchUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_common_search_user, this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearView = findViewById(R.id.iv_search_clear);
        emptyView = findViewById(R.id.tv_search_empty);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through the TextWatcher, which hides this icon and calls
                // onSearchCleared.
                searchEdit.setText("");
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter sends a down event and an up event. Only the down event
                // submits; the up event is still consumed, so the field does not act on it.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
                if (enter && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                String keyword = searchEdit.getText().toString().trim();
                // The keyword is trimmed, and a blank keyword is swallowed without calling the
                // listener.
                if (keyword.length() > 0 && listener != null) listener.onSearch(keyword);
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                // Fires on every change that leaves the field empty, including a tap on the clear
                // icon.
                if (s.length() == 0 && listener != null) listener.onSearchCleared();
            }
        });
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setEmptyViewState(boolean show) {
        emptyView.setVisibility(show ? VISIBLE : GONE);
    }
}
