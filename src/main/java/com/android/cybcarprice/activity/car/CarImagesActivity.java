package com.android.cybcarprice.activity.car;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.cybcarprice.Models.car.AskCarPriceInfoModel;
import com.android.cybcarprice.Models.car.PicModel;
import com.android.cybcarprice.R;
import com.android.cybcarprice.activity.BaseActivity;
import com.android.cybcarprice.activity.GalleryActivity;
import com.android.cybcarprice.adapter.car.CarImagesAdapter;
import com.android.cybcarprice.network.engine.BaseNetEngine;
import com.android.cybcarprice.network.engine.car.CarImagesNetEngine;
import com.android.cybcarprice.network.resultdata.car.GalleryResultData;
import com.android.cybcarprice.network.task.NetTask;
import com.android.cybcarprice.util.ActivityUtil;
import com.android.cybcarprice.view.LoadingView;
import com.android.cybcarprice.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 车图库
 */
public class CarImagesActivity extends BaseActivity implements NetTask.NetTaskListener,
        TitleBarLayout.TitleBarListener,AdapterView.OnItemClickListener,LoadingView.IReloadDataDelegate {
    /**
     * Car id from the "id" extra. It is sent unchanged with every image request, including retries
     * from reloadData.
     */
    private String mId;
    private GridView mGridView;
    private CarImagesAdapter mAdapter;
    private LoadingView mLoadingView;

    private ArrayList<PicModel> mList;

    private AskCarPriceInfoModel mAskCarPriceInfoModel;

    /**
     * Entry source, compared with the CarQuotesMainActivity tab constants. It picks the analytics
     * event and is forwarded to the gallery.
     */
    private int mFrom;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_car_images;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initView() {
        // The order matters: getNetData needs mId from getData and mLoadingView from initViews.
        getData();
        initViews(findViewById(R.id.activity_car_images_layout));
        getNetData();
    }

    @Override
    protected void initTitle() {
        TitleBarLayout titleBarLayout = (TitleBarLayout)findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
    }

    @Override
    protected void initData() {

    }

    private void getNetData(){
        mLoadingView.showLoadingView();
        CarImagesNetEngine imagesNetEngine = new CarImagesNetEngine(this.mId);
        ActivityUtil.requestData(this, imagesNetEngine, this);
    }


    private void getData(){
        Intent it = getIntent();
        mId=it.getStringExtra("id");
        mAskCarPriceInfoModel=(AskCarPriceInfoModel)it.getSerializableExtra("askPriceInfoModel");
        // When the extra is missing, the source defaults to the select-car tab.
        mFrom=it.getIntExtra("from", CarQuotesMainActivity.QUOTES_SELECT_CAR);
    }

    private void showContent(){
        // A new adapter is built on every successful load, so a reload replaces the old list
        // instead of appending to it.
        mAdapter=new CarImagesAdapter(this,mList);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void initViews(View view){
        mLoadingView=new LoadingView(this,view,this);
        mGridView=(GridView)findViewById(R.id.gv_car_images);
        mGridView.setOnItemClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reloadData() {
        getNetData();
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same click is logged under a different event depending on which tab opened this
        // screen.
        if(mFrom==CarQuotesMainActivity.QUOTES_AUTO_SELECT){
            MobclickAgent.onEvent(this,"z5_1_4_1_1");
        } else{
            MobclickAgent.onEvent(this,"z5_2_4_1_1");
        }
        Intent i =new Intent(this,GalleryActivity.class);
        // The gallery gets a one-based index: the first thumbnail (position 0) is sent as 1.
        i.putExtra("current_index",position+1);
        i.putExtra("information_id",id);
        i.putExtra("gallery_type","car_images");
        // The whole list is sent so the gallery can page through every image, not only the tapped
        // one.
        i.putParcelableArrayListExtra("images", mList);
        i.putExtra("askPriceInfoModel",mAskCarPriceInfoModel);
        i.putExtra("from",mFrom);
        startActivity(i);
    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        GalleryResultData resultData=(GalleryResultData) engine.getResultData();
        if(resultData.getErrorCode() == 0){
            mList=resultData.getPics();
            // A successful response with a null or empty picture list is shown as an error. The
            // loading view is hidden only after the grid has its adapter.
            if(mList!=null && mList.size()>0){
                showContent();
                mLoadingView.hideLoadingView();
            }else {
                showErrorView();
            }
        }else{
            showErrorView();
        }
    }

    @Override
    public void onTaskRunError(int tag) {
        showErrorView();
    }

    @Override
    public void onTaskRunCanceled(int tag) {

    }

    private void showErrorView(){
        mLoadingView.showErrorView(null,-1);
    }


    /**
     * call when user clicks on the back button
     */
    @Override
    public void onBackClick() {
        finish();
    }



    /**
     * call when user clicks on the navigation item. (used for
     * multiple options).
     *
     * @param position
     */
    @Override
    public void onNaviItemClick(int position) {

    }

    /**
     * call when user clicks on the close button
     */
    @Override
    public void onCloseClick() {

    }

    /**
     * call when user clicks on the action button
     */
    @Override
    public void onActionClick() {

    }
}
