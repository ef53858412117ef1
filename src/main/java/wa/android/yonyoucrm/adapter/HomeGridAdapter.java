/*
 * Feeds a grid of function tiles from a list of FuncVO entries, where each cell shows the entry's
 * name, icon and badge text. Every cell's height is one third of the screen width passed to the
 * constructor. setBadge copies badge counts into the matching FuncVO objects and redraws the grid,
 * and getView then reads the stored badge. Holder keeps the child-view lookups in each cell's tag
 * so a recycled cell is not searched again.
 */
package wa.android.yonyoucrm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;

public class HomeGridAdapter extends BaseAdapter {
	private int screenWidth;
	private List<FuncVO> funlist;
	private Context context;
	public HomeGridAdapter(List<FuncVO> flist,Context context,int screenWidth) {
		 
		this.funlist = flist;
		this.context = context;
		this.screenWidth = screenWidth;
	}

	public int getCount() {
		return funlist.size();
	}

	public Object getItem(int pos) {
		return funlist.get(pos);
	}

	public long getItemId(int pos) {
		return 0L;
	}

	public View getView(int pos,View view,ViewGroup vg) {
		FuncVO fun = funlist.get(pos);
		if(view == null){
			view = View.inflate(context, R.layout.layout_dragview_item, null);
		}
		// The height is recomputed and set on every call, recycled cells included; for example, a
		// width of 1080 px gives cells 360 px high.
		AbsListView.LayoutParams para = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth/3); 
		view.setLayoutParams(para); 
		Holder holder = Holder.getHolder(view);
		holder.fun_name.setText(fun.getName());
		holder.fun_icon.setImageDrawable(fun.getPic(context));
		// A null badge is shown as empty text, so a recycled cell never keeps the badge of the
		// entry it showed before.
		holder.fun_bage.setText((fun.getBadge()==null)?"":fun.getBadge());
		return view;
	}
	
	/**
	 * 设置角标的值
	 * @param badgelist 角标信息集合
	 */
	public void setBadge(List<?> badgelist){
		// Every badge entry is checked against every function, so when several entries share a
		// code the last one wins; each entry must be a Map whose "code" and "count" values are
		// Strings, or the casts throw.
		for(FuncVO func:funlist){
			for(Object item:badgelist){
				Map<?,?> badgeM = (Map<?, ?>) item;
				String code = (String)badgeM.get("code");
				String count = (String)badgeM.get("count");
				if(code!=null&&code.equals(func.getCode())){
					int countInt = 0;
					// A null or non-numeric count leaves countInt at 0, so the raw string is
					// stored as it is; "150" becomes "99+", while "7" stays "7".
					try{
						countInt = Integer.parseInt(count);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(countInt>99){
						count = "99+";
					}
					func.setBadge(count);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	static class Holder	{
		private TextView fun_name ;
		private TextView fun_bage ;
		private ImageView fun_icon ;
		private Holder(View view){
			fun_name = (TextView) view.findViewById(R.id.dragGrid_itemName);
			fun_bage = (TextView) view.findViewById(R.id.dragGrid_itemBadge);
			fun_icon = (ImageView) view.findViewById(R.id.dragGrid_itemPic);
		}
		public static Holder getHolder(View v)
		{
			// The first call on a view builds the Holder and stores it in the tag, and later calls
			// return that same object.
			Holder holder = (Holder)v.getTag();
			if(holder == null)
			{
				holder = new Holder(v);
				v.setTag(holder);
			}
			return holder;
		}
	}
}
