/*
 * Builds a grid of feature tiles from ImageDto entries, each showing an icon and a name on a card,
 * and passes a tapped tile's feature key and position to the registered OnClickListener. A tile
 * whose isOpenNfc flag is false is made INVISIBLE, so it still takes its place in the grid but
 * cannot be seen or tapped.
 */
package one.widebox.smartpunch.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.dto.ImageDto;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {
   private OnClickListener onClickListener;
   private Context mContext;
   private List<ImageDto> mappings;

   public SettingAdapter(Context mContext, List<ImageDto> mappings) {
      this.mContext = mContext;
      this.mappings = mappings;
   }

   /**
    * Needs to be set before any card is tapped, since the click handler calls it directly.
    */
   public void setOnClickListener(OnClickListener onClickListener) {
      this.onClickListener = onClickListener;
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // No parent is given to the inflater, so the item root takes no layout params from the
      // RecyclerView at inflate time.
      View view = View.inflate(mContext,R.layout.gridview_item,null);
      return new ViewHolder(view);
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, final int pos) {
      final ImageDto dto = mappings.get(pos);
      final String feature = dto.getFeature();
      holder.imageView.setImageResource(dto.icon);
      holder.textView.setText(dto.name);
      holder.card.setVisibility(dto.isOpenNfc?View.VISIBLE:View.INVISIBLE);
      holder.card.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // pos is the position at bind time. feature is read once per bind.
            onClickListener.onClickListener(feature,pos);
         }
      });
   }

   @Override
   public int getItemCount() {
      // There is no null guard here, so mappings must be non-null.
      return mappings.size();
   }

   class ViewHolder extends RecyclerView.ViewHolder{
      ImageView imageView;
      TextView textView;
      CardView card;
      ViewHolder(View itemView){
         super(itemView);
         imageView = itemView.findViewById(R.id.item_icon);
         textView = itemView.findViewById(R.id.item_name);
         card = itemView.findViewById(R.id.viewpager);
      }
   }

   public interface OnClickListener{
      void onClickListener(String feature,int position);
   }
}
