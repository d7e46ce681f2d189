/*
 * Binds Commodity items into grid cells, reusing convertView with a ViewHolder kept as its tag.
 * Each newly inflated cell sizes its image as a square of half the screen width. Each bind shows
 * the current price with the original struck through when a current price exists. The holder's
 * update registers one global layout listener that gives the shorter of each odd cell and its left
 * neighbour the taller height. selectedPosition and shape are only stored and returned; getView
 * reads neither.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.comment.Commodity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {
    private List<Commodity> commodityList;
    private Context context;
    private GridView gridView;
    private int selectedPosition = -1;
    private static final String TAG = "DiscountAdapter";
    private boolean shape;

    public DiscountAdapter(Context context, List<Commodity>pList, GridView gridView) {
        this.context = context;
        this.commodityList= pList;
        this.gridView = gridView;
    }

    public boolean isShape(){
        return shape;
    }
    public void setShape(boolean shape){
        this.shape = shape;
    }

    @Override
    public int getCount() {
        return commodityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Commodity, so callers of getItem receive an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Commodity comodity = commodityList.get(position);
        ViewHolder holder = null;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_published_discount,null);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.itemimage);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.subTitle);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.originalPrice);
            holder.currentPrice = (TextView) convertView.findViewById(R.id.currentPrice);


            int sWidthPix = context.getResources().getDisplayMetrics().widthPixels;
            // Takes the screen width in dp, less two 6 dp margins, and halves it. If px2dip gives
            // 360, with is (360 - 6 - 6) / 2 = 174, and dip2px turns that back into pixels for
            // both width and height. Recycled cells keep this size.
            int with = (BaseUtils.px2dip(context, sWidthPix) - 6 - 6) / 2;
            //根据屏幕宽度决定商品图片尺寸
            int withpx = BaseUtils.dip2px(context, with);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.width = withpx;
            params.height = withpx;
            holder.image.setLayoutParams(params);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // Resets a recycled cell to wrap its content, dropping any fixed height the layout
            // listener gave it for an earlier position.
            convertView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.WRAP_CONTENT));
        }

        // The views are crossed: holder.title shows getSubTitle and is hidden when that is empty,
        // while holder.subTitle shows getTitle.
        if(comodity.getSubTitle().isEmpty()){
            holder.title.setVisibility(View.GONE);
        }else{
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(comodity.getSubTitle().trim());
        }
        holder.subTitle.setText(comodity.getTitle().trim());

        //判断优惠价格字段是否有值
        String currentprice = comodity.getCurrentPrice().trim();
        LogUtils.logi(TAG, "position:"+position+"         Title="+comodity.getSubTitle()+
                "         subtitle= "+comodity.getTitle()+
                "       comodity.getCurrentPrice()=  "+comodity.getCurrentPrice()+
                "    comodity.getOriginalPrice()="+comodity.getOriginalPrice());

        // A non-empty current price shows both prices, with the original struck through. Otherwise
        // the original price alone appears in the current-price view.
        if (!currentprice.isEmpty()){
            holder.originalPrice.setVisibility(View.VISIBLE);
            holder.currentPrice.setText(comodity.getCurrentPrice().trim());
            holder.originalPrice.setText(comodity.getOriginalPrice().trim());
            holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.currentPrice.setText(comodity.getOriginalPrice().trim());
            holder.originalPrice.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(comodity.getImgUrl())
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .into(holder.image);

        // The tags hand this bind's position and root view to the layout listener, which reads
        // them when it fires, so a recycled holder is judged by its latest position.
        holder.subTitle.setTag(position);
        holder.currentPrice.setTag(convertView);
        holder.update();

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public TextView imgUrl;
        public TextView title;
        public TextView subTitle;
        public TextView originalPrice;
        public TextView currentPrice;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        // Equalizes the height of an odd item with its left-hand neighbour in the same row
        public void update() {
            // One listener per holder: it is added on the first bind and stays registered, relying
            // on the tags refreshed on each bind.
            if (layoutListener != null) {
                return;
            }

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int position = (int) subTitle.getTag();
                    // Only odd positions act, each paired with the even cell to its left, which
                    // fits the half-width sizing of two columns.
                    if (position <= 0 || position % 2 != 1) {
                        return;
                    }

                    View itemView = (View) currentPrice.getTag();
                    int height = itemView.getHeight();
                    // getChildAt takes an index among visible children. With position 5 and first
                    // visible position 2 it reads child 2, the cell for position 4, and gets null
                    // when that cell is off screen.
                    View lastView = gridView.getChildAt(position - 1 - gridView.getFirstVisiblePosition());
                    if (lastView == null) {
                        return;
                    }
                    int lastheight = lastView.getHeight();

                    LogUtils.logi(TAG, "height=" + height + "   lastheight=" + lastheight+"    position="+position);
                    // The taller height wins: at 300 px against a neighbour of 260 px, the
                    // neighbour is set to 300. Equal heights change nothing.
                    if (height > lastheight) {
                        lastView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
                    } else if (height < lastheight) {
                        itemView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, lastheight));
                    }

                }
            };
            subTitle.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

    }

}
