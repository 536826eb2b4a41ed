/*
 * Edits one story item of a book: its title, date, photos and location. setBookItem,
 * setSelectedItems and setEditBookItemListener must be called before the view loads, and
 * viewDidLoad copies the item into the widgets. A date pick goes through DateSetListener, which
 * writes straight into this fragment's package-private fields. Completing writes the title back,
 * re-sorts the list and reports the item's new position. Deleting removes the item from the list.
 * Both paths refresh the origin fragment and go back.
 */
package com.elderia.android.mvc.activity.application.book;

import android.app.DatePickerDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueTextareaCombo;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.DateUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.BookItem;
import com.elderia.android.common.mvc.model.StoryList;
import com.elderia.android.mvc.view.application.book.StoryPhotoBlockCellView;
import com.elderia.android.mvc.view.setting.SettingRightTextButton;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;

import java.util.Calendar;

public class EditBookSingleStoryFragment extends ElderiaFragment implements View.OnClickListener{
    public static final int layoutId = R.layout.application_story_book_edit_single_story_fragment;

    private LasqueTextareaCombo titleInput;
    private StoryPhotoBlockCellView photoBlockView;
    /**
     * timeView, bookItem, calendar, year, month, day and dateFormat are package-private because
     * DateSetListener reads and writes them.
     */
    SettingRightTextButton timeView;
    private SettingRightTextButton locationView;
    private LasqueButton deleteButton;

    private EditBookItemListener editBookItemListener;
    private StoryList selectedItems;
    BookItem bookItem;
    /**
     * After viewDidLoad this is the same Calendar object as bookItem.dateline, not a copy, so
     * setting one changes both.
     */
    Calendar calendar;
    /**
     * year, month and day mirror the calendar and seed the date picker; month is zero-based, as in
     * Calendar.MONTH.
     */
    int year;
    int month;
    int day;
    String dateFormat = "yyyy年M月d日";
    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

    public EditBookSingleStoryFragment() {
        setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup mainView) {
        super.loadView(mainView);
        titleInput = (LasqueTextareaCombo) getViewById(R.id.storyTitle);
        titleInput.setPlaceholder(R.string.story_create_placeholder);
        titleInput.setMaxLength(70);
        titleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        timeView = (SettingRightTextButton) getViewById(R.id.storyTimeView);
        timeView.setOnClickListener(this);

        photoBlockView = (StoryPhotoBlockCellView) getViewById(R.id.photosView);

        locationView = (SettingRightTextButton) getViewById(R.id.locationView);

        deleteButton = (LasqueButton) getViewById(R.id.deleteStoryButton);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        super.navigatorBarLeftAction(button);
        context.hideSoftInput();
        navigatorBarBackAction(button);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar lasqueNavigatorBar) {
        super.navigatorBarLoaded(lasqueNavigatorBar);
        setTitle(R.string.book_edit_title);
        setNavLeftButton("取消", ElderiaNavigatorBar.ElderiaNavButtonStyle.button);
        setNavRightButton(getResString(R.string.complete), ElderiaNavigatorBar.ElderiaNavButtonStyle.highlight);
    }

    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        super.navigatorBarRightAction(button);
        context.hideSoftInput();
        // The edited title is written back to the shared item only here, so leaving with the left
        // button keeps the old title.
        String itemTitle = titleInput.getText();
        bookItem.title = itemTitle;
        refreshOriginFragment(777);
        // Sorting comes first so that indexOf reflects the item's place after a date change. For
        // example, an item now at index 2 gives position 3, and an item no longer in the list
        // gives 0.
        selectedItems.sortByCreated();
        editBookItemListener.setSelection(selectedItems.items.indexOf(bookItem) + 1);
        context.showToast(R.string.book_edit_success);
        // Reuses the left action, which hides the keyboard again and goes back.
        navigatorBarLeftAction(button);
    }

    @Override
    public void onClick(View v) {
        // Returns early when LasqueViewHelper reports a fast double click, so a quick repeat tap
        // does nothing.
        if (LasqueViewHelper.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.storyTimeView:
            FragmentActivity activity = getActivity();
            // The picker opens on the fields set in viewDidLoad or by the last pick, and its
            // result comes back through dateSetListener.
            DatePickerDialog dialog = new DatePickerDialog(activity, dateSetListener, year, month,
                    day);
            DateUtil.showWithMaxToday(dialog);
            break;
        case R.id.deleteStoryButton:
            // Removing the item from the shared list is the whole delete. The origin is refreshed
            // with the same flag as on completion, and the back step runs with a null button.
            selectedItems.items.remove(bookItem);
            refreshOriginFragment(777);
            context.showToast(R.string.book_edit_success);
            navigatorBarLeftAction(null);
            break;
        }

    }

    public void setBookItem(BookItem bookItem) {
        this.bookItem = bookItem;
    }

    public void setEditBookItemListener(EditBookItemListener editBookItemListener) {
        this.editBookItemListener = editBookItemListener;
    }

    public void setSelectedItems(StoryList selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    protected void viewDidLoad(ViewGroup mainView) {
        super.viewDidLoad(mainView);
        // Relies on setBookItem having been called and on loadView having bound the widgets; with
        // a null bookItem this line throws.
        titleInput.setText(bookItem.title);

        calendar = bookItem.dateline;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateText = DateUtil.formatDate(bookItem.dateline, dateFormat);
        timeView.setButton(R.string.book_edit_story_time, dateText, true);

        photoBlockView.viewDidLoad();
        photoBlockView.setPhotos(bookItem.images);
        photoBlockView.refresh();
        // A null location name shows the empty_value string instead.
        String locationName = bookItem.getLocationName() == null ? getResString(R.string.empty_value)
                : bookItem.getLocationName();
        locationView.setButton(R.string.book_edit_story_location, locationName, false);
    }

    /**
     * Callback the host supplies to learn which position to select after an edit; it receives the
     * sorted index plus one.
     */
    public interface EditBookItemListener {

        void setSelection(int position);
    }
}
