/*
 * Fills a details screen for the content in model.selectedContentVo, which must be set before this
 * screen starts. initLayout looks up every text view, narrows two title labels for some languages,
 * then copies the title, author, category, type, media kind, size, year, material, description and
 * hash tags into them. The price label and value are made visible only for paid content.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.Currency;
import java.util.Locale;

public class ContentsRecommendContentsInfoActivity extends BaseActivity {

    private static final String TAG = ContentsRecommendContentsInfoActivity.class.getSimpleName();

    private TextView txt_content_type_title, txt_make_year_title;

    private TextView txt_title;

    private TextView txt_author_name;

    private TextView txt_cat_name;

    private TextView txt_content_type;

    private TextView txt_mime_type;

    private TextView txt_size;

    private TextView txt_make_year;

    private TextView txt_meterial;

    private TextView txt_content_info;

    private TextView txt_hash_tag;

    // 유료 정보
    private TextView txt_content_type_price;

    private TextView txt_content_price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_recommend_contents_info);

        closeUiLoading();
        initActionBar();

        initLayout();
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.contents_recommend_contents_info));
    }

    @Override
    public void initLayout() {
        txt_content_type_title = findViewById(R.id.txt_content_type_title);
        txt_make_year_title = findViewById(R.id.txt_make_year_title);

        txt_mime_type = findViewById(R.id.txt_mime_type);

        // 제목
        txt_title = findViewById(R.id.txt_title);
        // 작가 이름
        txt_author_name = findViewById(R.id.txt_author_name);
        // 카테고리
        txt_cat_name = findViewById(R.id.txt_cat_name);
        // 콘텐츠 타입
        txt_content_type = findViewById(R.id.txt_content_type);
        // mime type
        txt_mime_type = findViewById(R.id.txt_mime_type);
        // size
        txt_size = findViewById(R.id.txt_size);
        // 제작년도
        txt_make_year = findViewById(R.id.txt_make_year);
        // 재질
        txt_meterial = findViewById(R.id.txt_meterial);
        // 콘텐츠 정보
        txt_content_info = findViewById(R.id.txt_content_info);
        // 해시태그
        txt_hash_tag = findViewById(R.id.txt_hash_tag);

        // 가격정보
        txt_content_type_price = findViewById(R.id.txt_content_type_price);
        txt_content_price = findViewById(R.id.txt_content_price);


        // Text scale depends on the language. ja narrows the type title to 0.8. Any language other
        // than ja, ko or zh narrows the type title to 0.85 and the year title to 0.75. ko and zh
        // keep full width.
        String lang = StringUtils.getLocaleLanguage(this);
        if (lang.equals("ja")) {
            txt_content_type_title.setTextScaleX(0.8f);
        }
        if (!lang.equals("ja") && !lang.equals("ko") && !lang.equals("zh")) {
            txt_content_type_title.setTextScaleX(0.85f);
            txt_make_year_title.setTextScaleX(0.75f);
        }

        txt_title.setText(model.selectedContentVo.getTitle());
        txt_author_name.setText(model.selectedContentVo.getAuthorName());
        txt_cat_name.setText(model.selectedContentVo.getCatName());

        String contentRegistType = model.selectedContentVo.getContentRegistType();

        // Register type "02" means free and "03" means paid; any other value leaves the type text
        // as the layout sets it.
        if ("02".equals(contentRegistType)) {
            txt_content_type.setText(getStr(R.string.text_free));
        } else if ("03".equals(contentRegistType)) { // 유료
            // When both the download flag and the limited flag are Y, the download label and
            // download price win.
            if ("Y".equals(model.selectedContentVo.getDownloadContentYN())) {
                txt_content_type.setText(getStr(R.string.shop_home_incharge) + "(" + getStr(R.string.contents_recommend_paid_download) + ")");
                txt_content_type_price.setVisibility(View.VISIBLE);
                txt_content_price.setVisibility(View.VISIBLE);
                // The price is prefixed with the Korean currency symbol as the device's default
                // locale renders it, whatever the content's locale; a price of 1000 can read ₩1000
                // on a Korean-locale device.
                txt_content_price.setText(Currency.getInstance(Locale.KOREA).getSymbol() + model.selectedContentVo.getDownloadPayPrice());

            } else if ("Y".equals(model.selectedContentVo.getLimitedContentYN())) {
                txt_content_type.setText(getStr(R.string.shop_home_incharge) + "(" + getStr(R.string.contents_recommend_paid_limited) + ")");
                txt_content_type_price.setVisibility(View.VISIBLE);
                txt_content_price.setVisibility(View.VISIBLE);
                txt_content_price.setText(Currency.getInstance(Locale.KOREA).getSymbol() + model.selectedContentVo.getLimitedPayPrice());
            }
        }

        String mimeType = model.selectedContentVo.getMimeType();
        // Any mime type other than "image" is labelled as video.
        if (mimeType.equals("image")) {
            txt_mime_type.setText(getStr(R.string.contents_recommend_image));
        } else {
            txt_mime_type.setText(getStr(R.string.contents_recommend_video));
        }

        // The remaining fields are shown as given, with no formatting.
        txt_size.setText(model.selectedContentVo.getSize());
        txt_make_year.setText(model.selectedContentVo.getMakeYear());
        txt_meterial.setText(model.selectedContentVo.getMeterial());
        txt_content_info.setText(model.selectedContentVo.getContentInfo());
        txt_hash_tag.setText(model.selectedContentVo.getHashTag());


    }


    @Override
    public void leftBtnClick(View view) {
        finish();
    }
}
