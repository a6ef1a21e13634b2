/*
 * Lets the user pick a province, then a city, then an area from server lists shown one level at a
 * time in a single ListView, and returns the joined names to the caller. initView requests the
 * provinces; each successful response refills the adapter with the names for its level and sets
 * state. Each click appends the chosen name to tvChooseAddress and requests the next level using
 * the chosen id. The click on an area, or a click whose index is outside the current list, ends
 * the activity with result code 1000 and the built text.
 */
package com.seldevo.lizhi.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.adapter.QBaseAdapter;
import com.seldevo.lizhi.bean.address.bean.vo.AreaInfoVo;
import com.seldevo.lizhi.bean.address.bean.vo.CityInfoVo;
import com.seldevo.lizhi.bean.address.bean.vo.ProviceInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.ArrayList;
import java.util.Map;

public class ChooseAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tvChooseAddress;
    private ListView lvChooseAddressList;
    /**
     * Holds only the display names of the level being shown, in the same order as the matching VO
     * list, so a clicked position is also an index into that list.
     */
    private DataAdapter mAdapter;
    /**
     * Tells onItemClick which of the three VO lists the clicked position belongs to.
     */
    public enum State {
        province, city, area
    }
    /**
     * Each list is replaced wholesale by the latest response for its level and kept until the next
     * response of that level.
     */
    private ArrayList<ProviceInfoVo> proviceInfoVos = new ArrayList<>();
    private ArrayList<CityInfoVo> cityInfoVos = new ArrayList<>();
    private ArrayList<AreaInfoVo> areaInfoVos = new ArrayList<>();
    private State state = State.province;

    private void assignViews() {
        tvChooseAddress = (TextView) findViewById(R.id.tv_choose_address);
        lvChooseAddressList = (ListView) findViewById(R.id.lv_choose_address_list);
        lvChooseAddressList.setOnItemClickListener(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_choose_address);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText(getResourceString(R.string.title_choose_address));
        assignViews();
        mAdapter = new DataAdapter(this);
        lvChooseAddressList.setAdapter(mAdapter);
        // Starts the chain; until this response arrives the list is empty and no click is
        // possible.
        loadProvinceDataFromServer();
    }

    //查询全部省份
    private void loadProvinceDataFromServer() {
        sendPostRequest(RequestAction.SELECT_PROVINCE_LIST);
    }

    //根据省份键查询城市
    private void loadCityDataFromServerByProvinceId(String provinceId) {
        // The signed base parameters are extended with the province id and stored on the shared
        // SELECT_CITY_LIST action, so they must be set before sendPostRequest reads them.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("provinceId", provinceId);
        RequestAction.SELECT_CITY_LIST.parameter.setParameters(params);
        sendPostRequest(RequestAction.SELECT_CITY_LIST);
    }

    //根据城市键查询地区
    private void loadAreaDataFromServerByCityId(String cityId) {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("cityId", cityId);
        RequestAction.SELECT_AREA_LIST.parameter.setParameters(params);
        sendPostRequest(RequestAction.SELECT_AREA_LIST);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case SELECT_PROVINCE_LIST:
                // Unchecked cast; the response content is assumed to be a list of ProviceInfoVo
                // for this action.
                proviceInfoVos = (ArrayList<ProviceInfoVo>) success.getResultContent();
                // Cleared first so names from an earlier level never mix with this level's names.
                mAdapter.datas.clear();
                for (int i = 0; i < proviceInfoVos.size(); i++) {
                    mAdapter.addOneData(proviceInfoVos.get(i).getProvince());
                }
                mAdapter.notifyDataSetChanged();
                // Also set here, so state matches the level actually on screen even though
                // onItemClick already advanced it.
                state = State.province;
                break;
            case SELECT_CITY_LIST:
                cityInfoVos = (ArrayList<CityInfoVo>) success.getResultContent();
                mAdapter.datas.clear();
                for (int i = 0; i < cityInfoVos.size(); i++) {
                    mAdapter.addOneData(cityInfoVos.get(i).getCity());
                }
                mAdapter.notifyDataSetChanged();
                state = State.city;
                break;
            case SELECT_AREA_LIST:
                areaInfoVos = (ArrayList<AreaInfoVo>) success.getResultContent();
                mAdapter.datas.clear();
                for (int i = 0; i < areaInfoVos.size(); i++) {
                    mAdapter.addOneData(areaInfoVos.get(i).getArea());
                }
                mAdapter.notifyDataSetChanged();
                state = State.area;
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        // Only a toast is shown; the list cleared by the click stays empty and state stays
        // advanced, so the user cannot pick again from this screen.
        showShortToast(failure.getMessage());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        try {
            mAdapter.datas.clear();// 点过的这一级不再显示，下一级到了才能再点
            mAdapter.notifyDataSetChanged();
            // The same position i means a province, city or area depending on state.
            switch (state) {
                case province:
                    // Names are appended with no separator, e.g. picking "A", then "B", then "C"
                    // turns an initial text T into "TABC".
                    tvChooseAddress.setText(tvChooseAddress.getText().toString() + proviceInfoVos.get(i).getProvince());
                    // State advances before the request is sent; onRequestSuccess sets it again
                    // when the city list arrives.
                    state = State.city;
                    // The id is turned into a String by concatenating it with an empty string.
                    loadCityDataFromServerByProvinceId(proviceInfoVos.get(i).getProvinceid() + "");
                    break;
                case city:
                    state = State.area;
                    tvChooseAddress.setText(tvChooseAddress.getText().toString() + cityInfoVos.get(i).getCity());
                    loadAreaDataFromServerByCityId(cityInfoVos.get(i).getCityId() + "");
                    break;
                case area:
                    tvChooseAddress.setText(tvChooseAddress.getText().toString() + areaInfoVos.get(i).getArea());

                    // The caller reads the full joined text under the "userDspt.dsptArea" key,
                    // with result code 1000.
                    Intent intent = new Intent();

                    intent.putExtra("userDspt.dsptArea",tvChooseAddress.getText().toString());

                    setResult(1000,intent);

                    finish();

                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();

            Intent intent = new Intent();

            intent.putExtra("userDspt.dsptArea",tvChooseAddress.getText().toString());

            setResult(1000,intent);

            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class DataAdapter extends QBaseAdapter<String> {

        public DataAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; the item layout's root must be a TextView for the
            // cast below.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_choise_address_item, parent, false);
            }
            ((TextView) convertView).setText(datas.get(position));
            return convertView;
        }
    }

}
