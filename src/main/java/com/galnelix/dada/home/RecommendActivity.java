/*
 * Shows a list loaded by BaseRefreshList, which calls back into this activity for the request
 * type, the parameters, the adapter and the parsing of each response. Each row shows a title and
 * an image, taken from the "title" and "img" keys of a CommonDataInfo. The title bar shows a fixed
 * centre label and a text-only right-hand view.
 */
package com.galnelix.dada.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseRefreshList;
import com.galnelix.base.IXListView;
import com.galnelix.contror.TitleActivity;
import com.galnelix.contror.ViewContror;
import com.galnelix.dada.data.Recommend;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

public class RecommendActivity extends TitleActivity implements IXListView<CommonDataInfo,RecommendActivity.MyAdapter.ViewHoler> {
    private BaseRefreshList<String, MyAdapter.ViewHoler> mRefreshList;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_list);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.parent_list);
        mRefreshList=new BaseRefreshList<>();
        // The list attaches itself under the parent_list container and uses this activity for its
        // IXListView callbacks.
        mRefreshList.setListViewParent(contentView, getContror(), this);
        type = getIntent().getStringExtra("type");

        getContror().getTitleContror().getTitleCentreView().post("精选");
    }

    /**
     * 设置右上角
     */
    @Override
    public ViewContror initTitleRightView(final ViewGroup title) {
        // The returned controller only supplies an inflated view with fixed text. post ignores its
        // arguments, so the label never changes.
        return new ViewContror() {
            View view=LayoutInflater.from(title.getContext()).inflate(R.layout.title_base_small_view,title,false);
            {
               TextView txtTitle= (TextView) view.findViewById(R.id.txt_title);
                txtTitle.setText("查看全部");
            }
            @Override
            public void post(Object... model) {

            }

            @Override
            public View getView() {
                return view;
            }
        };
    }



    @Override
    public boolean addToRootView() {
        return false;
    }

    @Override
    public boolean defautlShowLoading() {
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        mRefreshList.onResume();
    }

    @Override
    public int getUrlType() {
        // A fixed request code the list uses for its load.
        return 39000000;
    }

    @Override
    public void initListView(XListView mListView) {

    }

    @Override
    public BaseListAdapter<CommonDataInfo, MyAdapter.ViewHoler> getAdapter() {
        return new MyAdapter();
    }

    @Override
    public boolean isPaging() {
        return false;
    }

    @Override
    public String getLoadText() {
        return null;
    }

    @Override
    public String getEmptyText() {
        return null;
    }

    @Override
    public String getExceptionText() {
        return null;
    }

    @Override
    public HashMap<String, Object> getParam() {
        // Every request asks for type "owner".
        HashMap<String, Object> params=new HashMap<>();
        params.put("type","owner");
        return params;
    }


    @Override
    public List<CommonDataInfo> handleData(NetDataDecode netDataDecode, String dataTag) {
        ArrayList<Recommend> list=new ArrayList<>();
        int size = mRefreshList.getList().size();
        for(int i=size;i<size+20;i++){
            Recommend recommend= new Recommend();
            if(i%2==0){
                recommend.setType(0);
                recommend.setTitle("来帮助他们完成心愿吧");
                recommend.setUrl("http://g.hiphotos.baidu.com/image/w%3D310/sign=591fe93d37fae6cd0cb4ad603fb30f9e/b151f8198618367a148077d72c738bd4b31ce5ab.jpg");
            }else{
                recommend.setUrl("http://f.hiphotos.baidu.com/image/w%3D310/sign=2f31612ab27eca8012053fe6a1239712/9c16fdfaaf51f3de29af7e6d96eef01f3a29799e.jpg");
                recommend.setTitle("90后希望被捡的姑娘们");
                recommend.setMessage("来帮助他们完成心愿吧");
                recommend.setType(1);
            }
            recommend.setNumber(i);
            list.add(recommend);
        }
        return  netDataDecode.getList();
    }

    class MyAdapter extends BaseListAdapter<CommonDataInfo,MyAdapter.ViewHoler>{
        @Override
        protected ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the left-item layout whatever the viewType is. Views are looked up
            // once and kept in the holder.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_list_left_item, parent, false);
            ViewHoler  viewHoler=new ViewHoler(inflate);
            viewHoler.title= (TextView) inflate.findViewById(R.id.txt_title);
            viewHoler.img=(ImageView)inflate.findViewById(R.id.img);
            return viewHoler;
        }

        @Override
        protected void onBindViewHolder(ViewHoler viewHolder, int defPosition) {
            CommonDataInfo commonDataInfo = getItem(defPosition);
            String title = commonDataInfo.getString("title");
            String img = commonDataInfo.getString("img");
            ImageLoaderManager.getInstance().displayImage(img, viewHolder.img, R.drawable.small_person_icon);
            viewHolder.title.setText(title);
        }

        /**
         * Holds the title and image views found in onCreateViewHolder, so binding avoids further
         * lookups.
         */
        public class ViewHoler extends BaseListAdapter.ViewHolder{
            TextView title;
            ImageView img;

            public ViewHoler(View itemView) {
                super(itemView);
            }
        }
    }
}
