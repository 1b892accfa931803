/*
 * Builds a menu item: an inner vertical LinearLayout holding an icon above a one-line label, both
 * filled from a d definition and nested in this view. The normal icon, selected background and
 * both label colours are kept in fields, so applySelected can switch looks without rebuilding
 * children. setPieceWidth later sizes the item as a share of the screen's shorter side.
 */
package cn.uc.gamesdk.view.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.f.a.a.d;
import cn.uc.gamesdk.view.a_2;

import net.zy.bysguc.uc.R;

public class ItemView extends LinearLayout {
	/**
	 * These ids let the icon and label be found with findViewById on this item.
	 */
	public static final int ICON_ID =  R.id.ghost_edit;
	public static final int LABEL_ID = R.id.helloworld_gl_surfaceview;

	private Drawable normalIcon;
	private Drawable selectedBackground;
	private int normalTextColor;
	private int selectedTextColor;

 
	private ImageView icon;
	private TextView label;
	private Context context;
	private int totalItems;
	private LinearLayout container;
	
	public LinearLayout getContainer() {
		return container;
	}

	public ItemView(Context context, d menuBtnInfo) {
		this(context, menuBtnInfo, 0);
	}

	/**
	 * totalItems must be set before initViews, because a positive count fixes the container width
	 * at a_2.a(60) instead of filling the parent.
	 */
	public ItemView(Context context, d menuBtnInfo,int totalItems) {
		super(context);
		this.context=context;
		this.totalItems=totalItems;
		initViews(menuBtnInfo);
	}

	/**
	 * The tags argument is not used, and totalItems is assigned only after initViews, so the
	 * fixed-width branch is not taken here.
	 */
	public ItemView(Context context, d def,String tags) {
		super(context);
		this.context=context;
		initViews(def);
		this.totalItems=0;
	}

	public ItemView(Context context) {
		this(context, new d());
	}

    private void initViews(d def) {
    	container=new LinearLayout(context);
        LinearLayout.LayoutParams containerLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// Left and right padding come from def.a() and def.b(). A weight of 1 lets items share a
    	// horizontal parent equally.
    	container.setPadding(a_2.a(def.a()), a_2.a(3), a_2.a(def.b()), a_2.a(1));
    	containerLp.gravity=Gravity.CENTER_HORIZONTAL;
    	containerLp.weight=1;
    	if(totalItems>0){
    		containerLp.width=a_2.a(60);
    	}
    	container.setLayoutParams(containerLp);
    	container.setOrientation(LinearLayout.VERTICAL);
    	
    	
    	
    	icon=new ImageView(context);    	
        LinearLayout.LayoutParams iconLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        iconLp.setMargins(0, a_2.a(1), 0, 0);
        iconLp.width=a_2.a(30);
        iconLp.height=a_2.a(30);
        iconLp.gravity=Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(iconLp);
        icon.setId(ICON_ID);
        
        this.normalIcon=a_2.a(def.c());
        // This drawable is not shown now. applySelected uses it as the background of the whole
        // item.
        this.selectedBackground=a_2.a(def.j());
        icon.setImageDrawable(normalIcon);
        container.addView(icon);        
                 
        label=new TextView(context);
        LinearLayout.LayoutParams labelLp=new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT,
    			LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLp.gravity=Gravity.CENTER;
        this.normalTextColor=def.f();
        this.selectedTextColor=def.g();
        label.setTextColor(this.normalTextColor);
        label.setSingleLine();
        label.setText(def.d());        
        label.setLayoutParams(labelLp);
         label.setTextSize(def.e());
        label.setId(LABEL_ID);
        container.addView(label);
        addView(container);
	}

	public ImageView getIcon() {
		return icon;
	}

	public TextView getLabel() {
		return label;
	}

	/**
	 * Selecting changes the label colour and background but leaves the icon as it is. Deselecting
	 * restores the normal icon and colour and clears the background.
	 */
	public void applySelected(boolean selected) {
		if (selected) {
			label.setTextColor(this.selectedTextColor);
			this.setBackgroundDrawable(this.selectedBackground);			
		} else {
			label.setTextColor(this.normalTextColor);
			icon.setImageDrawable(this.normalIcon);
			this.setBackgroundDrawable(null);
		}
	}
	
	private int getShortSide(){
		DisplayMetrics dm=context.getResources().getDisplayMetrics();
		return dm.widthPixels<dm.heightPixels?dm.widthPixels:dm.heightPixels;
	}
	
	/**
	 * The width is the shorter screen side divided by pieces: a 720x1280 display with 4 pieces
	 * gives 180 pixels. Zero or negative pieces leave the width unchanged. Layout params must
	 * already be set, or getLayoutParams returns null.
	 */
	public void setPieceWidth(int pieces){
		if(pieces>0){
			getLayoutParams().width=getShortSide()/pieces;
		}
	}
}
