/*
 * Builds and drives one settings row for a single widget type, with a scale slider, a size list, a
 * format list, a third option list or memo text, and a check toggle. The constructors only inflate
 * the layout and wire listeners, so init must run before any click, because getString, the click
 * handlers and the preview calls read parentActivity, itemType and widgetData, which init sets.
 * init copies the passed VoWidget, picks the preview view for the type, fills the option lists and
 * refreshes every label. A user choice writes into widgetData, marks the row checked and selected,
 * and pushes widgetData to the preview through resetChecked. Selection is shared with other rows
 * through the activity and the static Widget2BaseView.selectWidget.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.device2.DeviceOptionWidgetV2Activity;
import com.melveria.bluecanvasuserapp2.view.activity.device2.NonScrollListView;

import java.util.ArrayList;

public class WidgetItemView extends LinearLayout {

    static final String TAG = WidgetItemView.class.getSimpleName();

    private LinearLayout option_back;
    /**
     * Each option_itemN label shows the current value of one option: 0 the scale, 1 the size, 2
     * the format (or memo entry), 3 the third list, such as the temperature unit.
     */
    private TextView option_title, option_item0, option_item1, option_item2, option_item3;
    private RelativeLayout option_item0_back, option_item1_back, option_item2_back, option_item3_back;
    private RelativeLayout check_img_back;
    private ImageView check_img;
    /**
     * The three expandable areas under the row: the list for options 1 to 3, the slider for scale,
     * and the memo editor; closeSubOptionArea hides all three.
     */
    private LinearLayout sub_option_area, scale_area, edit_area;
    private NonScrollListView sub_option_listview;


    /**
     * listItems is the same list object as whichever listOptionN is open, so the click index i
     * read in onItemClick lines up with what the adapter shows.
     */
    private ArrayAdapter<String> adapter;
    private ArrayList<String> listItems;
    /**
     * Preview view for this item type, taken from the type's static mInstance in init; it can be
     * null, so every use checks it first.
     */
    private Widget2BaseView widget2BaseViewInstance;
    private DeviceOptionWidgetV2Activity parentActivity;

    /**
     * Rebuilt by makeOptions; listOption1 entries are "WxH" strings that onItemClick splits into
     * widgetData.size, and listOption2 positions are stored as formatID.
     */
    private ArrayList<String> listOption1 = new ArrayList<String>(),
            listOption2 = new ArrayList<String>(),
            listOption3 = new ArrayList<String>();


    private ItemType itemType;

    private SeekBar seek_bar;


    private EditText et_contents;

    /**
     * Working copy made in init; every slider, list and text change is written here before it is
     * handed to the preview.
     */
    VoWidget widgetData;


    /**
     * Names which of the three option lists the shared sub-option list is showing; kept in
     * currentListType.
     */
    public enum ListType {
        OPTION1,
        OPTION2,
        OPTION3,
    }

    /**
     * idx must equal the enum's position, because init uses it to index the title array, whose
     * order follows the first seven constants.
     */
    public enum ItemType {
        TIME(0),
        DATE(1),
        CALENDAR(2),
        WHETHER(3),
        DUST(4),
        MEMO(5),
        INFO(6),

        MAX(7);

        public int idx = 0;

        ItemType(int $idx) {
            this.idx = $idx;
        }

        /**
         * Linear scan over values(); for example byIdx(3) gives WHETHER and byIdx(9) gives null.
         */
        public static ItemType byIdx(final int idx) {
            for (ItemType type : ItemType.values()) if (type.idx == idx) return type;
            return null;
        }
    }

    /**
     * Set by resetScale around its setProgress call so the listener ignores that programmatic
     * change and does not write the scale back, mark the row checked or select it.
     */
    boolean scaleUpdating = false;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (scaleUpdating) return;
            // Maps progress p to 0.5 + 0.05p: p=0 gives (5+0)/10 = 0.5, p=4 gives (5+2)/10 = 0.7,
            // and p=10 gives (5+5)/10 = 1.0.
            float scaleFormat = ((5 + (float) ((float) (seek_bar.getProgress() * 5) / 10.0f)) / 10.0f);

            widgetData.scale = scaleFormat;

            // Moving the slider counts as a choice: refresh the scale label, turn the widget on,
            // select this row and push the new scale to the preview.
            resetOption0();
            checked = true;
            onSelect(true);
            resetChecked();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Both constructors only inflate and wire views; the row is unusable until init is called.
     */
    public WidgetItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public WidgetItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Resolves through parentActivity, so it only works after init has stored the activity.
     */
    private String getString(int res) {
        return parentActivity.getResources().getString(res);
    }

    /**
     * Fills the three lists for the current item type and hides the row of any list that ends up
     * empty. Rows are only ever hidden here, never made visible again.
     */
    private void makeOptions() {

        String name = widgetData.getSizeName();

        option_item1.setText(name);
        listOption1.clear();

        listOption2.clear();

        listOption3.clear();

        switch (itemType) {

            case TIME:
                listOption1.add("1x1");
                listOption1.add("2x1");

                // The position of each entry is the formatID that onItemClick stores and that
                // resetOption2 reads back, so entries must keep this order.
                listOption2.add("" + getString(R.string.txt_12_hour) + ": AM 10:00");
                listOption2.add("" + getString(R.string.txt_12_hour) + ": AM 10:00:00");
                listOption2.add("" + getString(R.string.txt_24_hour) + ": 18:00");
                listOption2.add("" + getString(R.string.txt_24_hour) + ": 18:00:00");
                break;
            case DATE:
                listOption1.add("1x1");
                listOption1.add("2x1");
                listOption1.add("3x1");
                listOption2.add("12/31");
                listOption2.add("31/12");
                listOption2.add("31/12 " + getString(R.string.week_text_sun));
                listOption2.add("31 Dec");
                listOption2.add("2022-12-31");
                listOption2.add("12-31-2022");
                break;
            case CALENDAR:
                listOption1.add("1x1");
                listOption1.add("2x2");
                listOption1.add("3x3");
                break;
            case WHETHER:
                listOption1.add("1x1");
                listOption1.add("2x1");
                listOption1.add("1x2");
                listOption1.add("2x2");
                // Index 0 of listOption3 means Celsius and index 1 Fahrenheit, matching the
                // "C"/"F" mapping in onItemClick and resetOption3.
                listOption2.add("" + getString(R.string.txt_widget_text_icon) + "+" + getString(R.string.txt_widget_text_temperatures) + "(1" + getString(R.string.txt_widget_text_noti_line) + ")");
                listOption2.add("" + getString(R.string.txt_widget_text_temperatures) + "+" + getString(R.string.txt_widget_text_icon) + "(1" + getString(R.string.txt_widget_text_noti_line) + ")");
                listOption2.add("" + getString(R.string.txt_widget_text_icon) + "+" + getString(R.string.txt_widget_text_temperatures) + "(2" + getString(R.string.txt_widget_text_noti_line) + ")");
                listOption2.add("" + getString(R.string.txt_widget_text_temperatures) + "+" + getString(R.string.txt_widget_text_icon) + "(2" + getString(R.string.txt_widget_text_noti_line) + ")");
                listOption3.add("" + getString(R.string.txt_widget_text_temp_c));
                listOption3.add("" + getString(R.string.txt_widget_text_temp_f));
                break;
            case DUST:
                listOption1.add("1x1");
                listOption1.add("2x1");
                listOption1.add("1x2");
                listOption1.add("2x2");
                listOption2.add("" + getString(R.string.txt_widget_text_icon) + "+" + getString(R.string.txt_widget_text_dust_status) + "(1" + getString(R.string.txt_widget_text_noti_line) + ")");
                listOption2.add("" + getString(R.string.txt_widget_text_dust_status) + "+" + getString(R.string.txt_widget_text_icon) + "(1" + getString(R.string.txt_widget_text_noti_line) + ")");
                listOption2.add("" + getString(R.string.txt_widget_text_icon) + "+" + getString(R.string.txt_widget_text_dust_status) + "(2" + getString(R.string.txt_widget_text_noti_line) + ")");
                listOption2.add("" + getString(R.string.txt_widget_text_dust_status) + "+" + getString(R.string.txt_widget_text_icon) + "(2" + getString(R.string.txt_widget_text_noti_line) + ")");
                break;
            case MEMO:
                listOption1.add("2x1");
                listOption1.add("3x1");
                listOption1.add("3x2");
                listOption1.add("6x1");
                listOption1.add("6x2");
                // MEMO has a single format entry; tapping option 2 for MEMO opens the text editor
                // instead of this list.
                listOption2.add(getString(R.string.my_device_widget_contents));

                if (widgetData != null)
                    et_contents.setText(widgetData.optionString);

                break;
            case INFO:
                listOption1.add("1x1");
                listOption1.add("2x1");
                listOption1.add("3x1");
                listOption2.add("" + getString(R.string.txt_widget_text_author_name) + "+" + getString(R.string.txt_widget_text_art_name) + "(1" + getString(R.string.txt_widget_text_noti_line) + ")");
                listOption2.add("" + getString(R.string.txt_widget_text_art_name) + "+" + getString(R.string.txt_widget_text_author_name) + "(1" + getString(R.string.txt_widget_text_noti_line) + ")");
                listOption2.add("" + getString(R.string.txt_widget_text_author_name) + "+" + getString(R.string.txt_widget_text_art_name) + "(2" + getString(R.string.txt_widget_text_noti_line) + ")");
                listOption2.add("" + getString(R.string.txt_widget_text_art_name) + "+" + getString(R.string.txt_widget_text_author_name) + "(2" + getString(R.string.txt_widget_text_noti_line) + ")");
                break;
            default:

                break;
        }

        // A type with no entries for a list, such as CALENDAR for lists 2 and 3, loses that option
        // row.
        if (listOption1.size() == 0) {
            option_item1_back.setVisibility(GONE);
        }

        if (listOption2.size() == 0) {
            option_item2_back.setVisibility(GONE);
        }

        if (listOption3.size() == 0) {
            option_item3_back.setVisibility(GONE);
        }
    }


    private void makeSubOptionList(final ListType listType) {
        // Recorded before the adapter is built, so the toggle checks in onClickOption1 to
        // onClickOption3 and the item click handler both know which list is open.
        currentListType = listType;

        switch (listType) {
            case OPTION1:
                listItems = listOption1;
                break;
            case OPTION2:
                listItems = listOption2;
                break;
            case OPTION3:
                listItems = listOption3;
                break;
        }

        // A new adapter is made on each open, bound to the list object picked above.
        adapter = new ArrayAdapter<String>(parentActivity, R.layout.widget_sub_option_item, listItems);
        sub_option_listview.setAdapter(adapter);

        sub_option_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (currentListType) {
                    case OPTION1:

                        // For "2x1" the split gives ["2","1"], so size.x = 2 and size.y = 1; an
                        // entry without a single "x" would break this parse.
                        String[] sizeAry = listItems.get(i).split("x");

                        widgetData.size.x = Integer.parseInt(sizeAry[0]);
                        widgetData.size.y = Integer.parseInt(sizeAry[1]);

                        resetOption1();
                        break;
                    case OPTION2:
                        // For MEMO a tap on the format list only closes the area; it stores
                        // nothing and does not check the row.
                        if(itemType == ItemType.MEMO) {
                            closeSubOptionArea();
                            return;
                        }

                        widgetData.formatID = i;

                        resetOption2();
                        break;
                    case OPTION3:

                        if (itemType == ItemType.WHETHER) {
                            // Position 0 stores "C" and any other position stores "F".
                            widgetData.optionString = i == 0 ? "C" : "F";
                        }

                        resetOption3();

                        break;
                    default:
                        closeSubOptionArea();
                        return;
                }

                // After any stored choice, the widget is turned on, this row becomes the selected
                // one, the preview gets widgetData, and the list closes.
                checked = true;
                onSelect(true);
                resetChecked();

                closeSubOptionArea();
            }
        });
    }


    public void closeSubOptionArea() {
        sub_option_area.setVisibility(GONE);
        scale_area.setVisibility(GONE);
        edit_area.setVisibility(GONE);
    }

    /**
     * selected drives the row highlight and Widget2BaseView.selectWidget; checked drives the check
     * icon and whether the preview gets widgetData or null.
     */
    boolean selected = false;
    boolean checked = false;


    private ListType currentListType;

    /**
     * Tapping the row body flips the selection only for a checked widget; an unchecked one never
     * becomes selected here and only asks the activity to unselect all rows.
     */
    private void onClickBack() {

        parentActivity.closeAllSubOptionArea();

        if (checked) {
            onSelect(!selected);
        } else {
            parentActivity.onUnselectAllSubOptionArea();
        }
    }

    /**
     * Selection follows the new checked value, so unchecking a widget also deselects its row.
     */
    private void onClickCheck() {
        parentActivity.closeAllSubOptionArea();

        checked = !checked;
        onSelect(checked);
        resetChecked();
    }

    private void onClickOption0() {

        // A second tap closes the slider; opening it first closes every open area through the
        // activity.
        if (scale_area.getVisibility() == VISIBLE) {
            scale_area.setVisibility(GONE);
        } else {
            parentActivity.closeAllSubOptionArea();
            scale_area.setVisibility(VISIBLE);
        }
    }

    private void onClickOption1() {

        // Tapping the list that is already open closes it; tapping any other option row closes all
        // areas and reopens the list with the new entries.
        if (currentListType == ListType.OPTION1 && sub_option_area.getVisibility() == VISIBLE) {
            closeSubOptionArea();
        } else {
            parentActivity.closeAllSubOptionArea();
            sub_option_area.setVisibility(VISIBLE);
            makeSubOptionList(ListType.OPTION1);
        }
    }

    private void onClickOption2() {
    	// MEMO edits its text in edit_area instead of picking from listOption2.
    	if(itemType == ItemType.MEMO) {
    		
            if (edit_area.getVisibility() == VISIBLE) {
                closeSubOptionArea();
            } else {
                parentActivity.closeAllSubOptionArea();
                edit_area.setVisibility(VISIBLE);
            }
    	} else {
    		if (currentListType == ListType.OPTION2 && sub_option_area.getVisibility() == VISIBLE) {
                closeSubOptionArea();
            } else {
                parentActivity.closeAllSubOptionArea();
                sub_option_area.setVisibility(VISIBLE);
                makeSubOptionList(ListType.OPTION2);
            }
    	}
    }

    private void onClickOption3() {

        if (currentListType == ListType.OPTION3 && sub_option_area.getVisibility() == VISIBLE) {
            closeSubOptionArea();
        } else {
            parentActivity.closeAllSubOptionArea();
            sub_option_area.setVisibility(VISIBLE);
            makeSubOptionList(ListType.OPTION3);
        }
    }


    /**
     * Updates the check icon and gives the preview widgetData while checked, or null while
     * unchecked.
     */
    private void resetChecked() {

        check_img.setImageDrawable(parentActivity.getDraw(checked ? R.drawable.check_blue : R.drawable.check_default));

        if (widget2BaseViewInstance != null)
            widget2BaseViewInstance.initScaleAndPos(checked ? widgetData : null);
    }


    private void resetOption0() {
    	
        // Formats with the default locale, so 0.75 shows as "0.75x", or with a comma separator in
        // some locales.
        String newScaleStr = String.format("%.2fx", widgetData.scale);
        option_item0.setText(newScaleStr);
    }
    
    private void resetOption1() {
        String name = widgetData.getSizeName();
        option_item1.setText(name);
    }
    
    private void resetOption2() {
        // With no format list, the label keeps its layout text.
        if (listOption2.size() == 0) return;

        // if data change ( Old data to invalid Format id ) then reset data to 0
        if (widgetData.formatID >= listOption2.size()) {
            widgetData.formatID = 0;
        }

        // Safe to index because the check above forces formatID into range, for example 5 becomes
        // 0 when there are four entries.
        String optionName = listOption2.get(widgetData.formatID);
        option_item2.setText(optionName);
    }

    private void resetOption3() {
        if (listOption3.size() == 0) return;

        if (itemType == ItemType.WHETHER) {
            // "F" picks entry 1; any other value picks entry 0.
            if (widgetData.optionString.equals("F")) {
                this.option_item3.setText(listOption3.get(1));
            } else {
                this.option_item3.setText(listOption3.get(0));
            }
        }

    }



    private void resetScale() {
        //0.5 ~ 1 (0.05 단위)
        // 0 ~ 10
    	scaleUpdating = true;

    	// Inverts the listener's formula: scale 0.7 gives (7 - 5) * 10 / 5 = 4 and scale 1.0 gives
    	// 10; the int cast truncates any fraction.
    	int scaleFormat = (int)((((float)widgetData.scale * 10.0f) - 5) * 10.0f / 5.0f);
    	seek_bar.setProgress(scaleFormat);
    	
    	scaleUpdating = false;

    }


    /**
     * The highlight follows selected: blue background with white title when selected, white
     * background with black title otherwise.
     */
    private void resetSelectUI() {
        if (selected) {
            option_back.setBackgroundColor(parentActivity.getCol(R.color.main_blue));
            option_title.setTextColor(parentActivity.getCol(R.color.white));
        } else {
            option_back.setBackgroundColor(parentActivity.getCol(R.color.white));
            option_title.setTextColor(parentActivity.getCol(R.color.black));
        }
    }

    /**
     * Order matters: the activity and type come first because getString and makeOptions need them,
     * the lists must exist before resetOption2 and resetOption3 index them, and resetChecked runs
     * last to send the final state to the preview.
     */
    public void init(final DeviceOptionWidgetV2Activity activity, final ItemType itemType, final VoWidget data) {
        this.parentActivity = activity;
        this.itemType = itemType;

        // A row starts checked only when existing widget data was passed in.
        checked = data != null;

        // Later edits go through this new object rather than through the caller's data reference.
        widgetData = new VoWidget(data);

        switch (itemType) {
            case TIME:
                widget2BaseViewInstance = Widget2TimeView.mInstance;
                break;
            case DATE:
                widget2BaseViewInstance = Widget2DateView.mInstance;
                break;
            case CALENDAR:
                widget2BaseViewInstance = Widget2CalendarView.mInstance;
                break;
            case WHETHER:
                widget2BaseViewInstance = Widget2WhetherView.mInstance;
                break;
            case DUST:
                widget2BaseViewInstance = Widget2DustView.mInstance;
                break;
            case MEMO:
                widget2BaseViewInstance = Widget2MemoView.mInstance;
                break;
            case INFO:
                widget2BaseViewInstance = Widget2InfoView.mInstance;
                break;
            default:
                break;
        }

        // Picks the title by itemType.idx, so this array must stay in enum order.
        option_title.setText(getString(new int[]{R.string.txt_widget_option_time,
                R.string.txt_widget_option_date,
                R.string.txt_widget_option_calander,
                R.string.txt_widget_option_weather_temperatures,
                R.string.txt_widget_option_fine_dust,
                R.string.txt_widget_option_memo,
                R.string.txt_widget_option_art_info,
                }[this.itemType.idx]));

        makeOptions();

        resetScale();
        resetOption0();
        resetOption1();
        resetOption2();
        resetOption3();
        resetChecked();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Inflates the layout with this view as its parent, so the row's children are added to this
     * LinearLayout, then attaches the click, slider and text listeners.
     */
    void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.widget_item_view, this);
        {
            option_back = root.findViewById(R.id.option_back);
            option_title = root.findViewById(R.id.option_title);
            option_item0 = root.findViewById(R.id.option_item0);
            option_item1 = root.findViewById(R.id.option_item1);
            option_item2 = root.findViewById(R.id.option_item2);
            option_item3 = root.findViewById(R.id.option_item3);

            option_item0_back = root.findViewById(R.id.option_item0_back);
            option_item1_back = root.findViewById(R.id.option_item1_back);
            option_item2_back = root.findViewById(R.id.option_item2_back);
            option_item3_back = root.findViewById(R.id.option_item3_back);

            check_img_back = root.findViewById(R.id.check_img_back);

            check_img = root.findViewById(R.id.check_img);

            sub_option_area = root.findViewById(R.id.sub_option_area);
            sub_option_listview = root.findViewById(R.id.sub_option_listview);

            scale_area = root.findViewById(R.id.scale_area);
            seek_bar = root.findViewById(R.id.seek_bar);


            edit_area = root.findViewById(R.id.edit_area);
            et_contents = root.findViewById(R.id.et_contents);
        }

        option_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBack();
            }
        });

        check_img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCheck();
            }
        });

        option_item0_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOption0();
            }
        });

        option_item1_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOption1();
            }
        });

        option_item2_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOption2();
            }
        });

        option_item3_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOption3();
            }
        });
        

        seek_bar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        
        

        et_contents.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only MEMO stores typed text; without this, a text change in another row would
                // overwrite optionString, which WHETHER uses for its C/F unit.
                if (itemType != ItemType.MEMO)
                    return;

                widgetData.optionString = s.toString();

                // Each keystroke is pushed to the preview right away; an unchecked memo sends null
                // instead.
                resetChecked();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

    }

    public void onSelect(boolean selected) {
        // Selecting first asks the activity to unselect all rows, so at most this row stays
        // highlighted.
        if (selected)
            parentActivity.onUnselectAllSubOptionArea();

        this.selected = selected;
        resetSelectUI();

        // Cleared before setting, so deselecting any row leaves no widget selected globally, even
        // if another row had been the selected one.
        Widget2BaseView.selectWidget = null;
        
        if (this.selected) {
            Widget2BaseView.selectWidget = this.widget2BaseViewInstance;
        }

        if (widget2BaseViewInstance != null) {
            widget2BaseViewInstance.select(this.selected);
        }
    }
}
