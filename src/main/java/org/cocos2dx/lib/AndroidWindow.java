/*
 * Lets native code manage EditText fields inside this layout, each identified by an integer id.
 * Every public call only packs its arguments into a Message and sends it to myHandler, so the view
 * work happens later on the thread that built this window. The handler creates, positions, styles,
 * shows or removes views through the static ViewMap. Each field's watcher reports edited text back
 * through childTextChange. Messages are handled in send order, so calls for an id take effect once
 * a create for that id has been handled; most opcodes skip ids that are not in the map.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

public class AndroidWindow extends RelativeLayout {

	/**
	 * Both constructors register this instance with native code before any child exists.
	 */
	public AndroidWindow(Context context) {
		super(context);
		nativeInit(this);
	}

	public AndroidWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		nativeInit(this);
	}

	public static native void nativeInit(Object obj);
	

	/**
	 * Receives the full current text of field id after every change, sent by that field's
	 * MyTextWatcher.
	 */
	private native void childTextChange(int id, String text);
	
	
	/**
	 * op becomes the message code unchanged: 1 makes the field visible, 2 removes it from layout
	 * with GONE, and 3 hides it while keeping its space.
	 */
	public void showChild(int id, int op)
	{
		Log.e("Java AndroidWindow", "showChild id2:" + id + " op:" + op);
		Message m = this.myHandler.obtainMessage();
		m.what = op;
		m.obj = Integer.valueOf(id);
		this.myHandler.sendMessage(m);
	}
	public void setChildTextInput(int id)
	{
		Message m = this.myHandler.obtainMessage();
		m.what = OP_SET_EDIT_INPUTNUM;
		m.obj = Integer.valueOf(id);
		this.myHandler.sendMessage(m);
	}	
	
	public void setChildTextPWD(int id)
	{
		Message m = Message.obtain();
		m.what = OP_SET_EDIT_PWD;
		m.obj = Integer.valueOf(id);
		this.myHandler.sendMessage(m);
	}	
	
	public void setChildTextMult(int id)
	{
		Message m = Message.obtain();
		m.what = OP_SET_EDIT_MULT;
		m.obj = Integer.valueOf(id);
		this.myHandler.sendMessage(m);
	}
	/**
	 * Only id, bg and textColor go into the message; bg and textColor travel in arg1 and arg2 as
	 * color ints that the handler applies to the new EditText.
	 */
	public void createChild(int id, int type, int bg, int textColor)
	{
		Message m = Message.obtain();
		m.what = OP_CREATE_VIEW;
		m.arg1 = bg;
		m.arg2 = textColor;
		m.obj = Integer.valueOf(id);
		this.myHandler.sendMessage(m);
	}
	public void removeChild(int id)
	{
		
		Message m = Message.obtain();
		m.what = OP_DELETE_VIEW;
		m.arg1 = 1;
		m.obj = Integer.valueOf(id);
		this.myHandler.sendMessage(m);
	}
	
	public void setChildPos(int id, int x, int y, int width, int height)
	{
		Message m = Message.obtain();
		m.what = OP_SET_POSITION;
		// POS carries five values because a Message has only two int arguments.
		POS pos = new POS(id,x,y,width,height);
		m.obj = pos;
		this.myHandler.sendMessage(m);
	}
	
	public void setChildText(int id, int type, String text)
	{
		Message m = Message.obtain();
		m.what = OP_SET_TEXT;
		// The handler unpacks this array by index 0, 1 and 2, so the order id, type, value must
		// match on both sides.
		m.obj = new Object[]{id, type, text};
		this.myHandler.sendMessage(m);
	}
	
	public void setChildTextCount(int id, int type, int count)
	{
		Message m = Message.obtain();
		m.what = OP_SET_TEXT_COUNT;
		m.obj = new Object[]{id, type, count};
		this.myHandler.sendMessage(m);
	}
	/**
	 * fontSize ends up in TextView.setTextSize(float), which reads it in scale-independent pixels.
	 */
	public void setChildTextSize(int id, int type, int fontSize)
	{
		Message m = Message.obtain();
		m.what = OP_SET_TEXT_SIZE;
		m.obj = new Object[]{id, type, fontSize};
		this.myHandler.sendMessage(m);
	}
	private static final int OP_SW_VISIBLE = 1;
	private static final int OP_SW_HIDE = 2;
	private static final int OP_SW_INVISIBLE = 3;
	private static final int OP_CREATE_VIEW = 4;
	private static final int OP_DELETE_VIEW = 5;
	private static final int OP_SET_POSITION = 6;
	private static final int OP_SET_TEXT = 7;
	private static final int OP_SET_TEXT_COUNT = 8;
	private static final int OP_SET_EDIT_MULT = 9;
	private static final int OP_SET_EDIT_PWD = 10;
	private static final int OP_SET_EDIT_INPUTNUM= 11;
	private static final int OP_SET_TEXT_SIZE= 12;
	private static final int OP_SET_EDIT_ENABLE = 100;
	private static final int OP_SET_EDIT_DISABLE = 101;
	private static final int VIEW_TYPE_EDIT = 1;

	/**
	 * Static, so every AndroidWindow instance shares one id space and one set of cached views.
	 */
	private static final HashMap<Integer, View> ViewMap = new HashMap<Integer, View>();
	
	private void cacheView(View v, int id)
	{
		ViewMap.put(Integer.valueOf(id), v);
	}
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this
	 * window, so handleMessage runs there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Most cases look the view up by id and do nothing when it is absent or of the wrong
			// kind.
			switch (msg.what) {
			case OP_CREATE_VIEW: {
			    // A second create for an existing id adds another EditText, and the map then
			    // points only at the newest one.
			    EditText editText = new EditText(getContext()); 
			    editText.setSingleLine();
			    editText.setPadding(0, 0, 0, 0);
			    editText.setBackgroundColor(msg.arg1); 
			    editText.setTextColor(msg.arg2);
			    AndroidWindow.this.addView(editText);
			    // The watcher is attached before any text is set, so text set later through
			    // OP_SET_TEXT is reported back through childTextChange as well.
			    MyTextWatcher textWatcher =new MyTextWatcher((Integer)msg.obj);
			    editText.addTextChangedListener(textWatcher);
			    cacheView(editText, (Integer)msg.obj);
			}
				break;
			case OP_DELETE_VIEW: {
				View v =ViewMap.get((Integer)(msg.obj));
				if(v!=null)
				{
					AndroidWindow.this.removeView(v);
					ViewMap.remove((Integer)(msg.obj));
				}
			}
				break;
			case OP_SET_POSITION:{
				POS pos = (POS)msg.obj;
				View v = ViewMap.get(Integer.valueOf(pos.id));
				if(v!=null)
				{
					// addView gave the child default RelativeLayout params, so this cast holds;
					// for example setChildPos(7, 10, 20, 300, 40) sizes field 7 to 300 by 40
					// pixels, with its top-left corner 10 pixels right of and 20 pixels below this
					// layout's top-left.
					LayoutParams lp = (LayoutParams) v.getLayoutParams();
					lp.width = pos.width;
					lp.height = pos.height;
					lp.leftMargin = pos.ox;
					lp.topMargin = pos.oy;
					v.setLayoutParams(lp);
				}
				
			}
			break;
			case OP_SET_TEXT:{
				Object[] obj = (Object[])msg.obj;
				int id=(int)obj[0];
				int type=(int)obj[1];
				String str=(String)obj[2];
				View v = ViewMap.get(Integer.valueOf(id));
				if(type==VIEW_TYPE_EDIT &&v instanceof EditText)
				{
					EditText b = (EditText)v;
					b.setText(str);
				}
				
			}
			break;
			case OP_SET_TEXT_COUNT:{
				Object[] obj = (Object[])msg.obj;
				int id=(int)obj[0];
				int type=(int)obj[1];
				int count=(Integer)obj[2];
				View v = ViewMap.get(Integer.valueOf(id));
				if(type==VIEW_TYPE_EDIT &&v instanceof EditText)
				{
					EditText b = (EditText)v;
					// Replaces any earlier filters; a count of 5 stops typing beyond five
					// characters.
					b.setFilters(new InputFilter[] {new InputFilter.LengthFilter(count) });
				}
				
			}
				break;
				case OP_SET_EDIT_INPUTNUM:{
					View v = ViewMap.get((Integer)msg.obj);
					if (v != null && v instanceof EditText) {
						EditText b = (EditText)v;
						b.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				}
				break;
				case OP_SET_EDIT_MULT:{
					View v = ViewMap.get((Integer)msg.obj);
					if(v!=null && v instanceof EditText)
					{
						EditText b = (EditText)v;
						Log.e("handle", "edit mult");
						// Turning single-line off lets the field grow to 50 lines, and top-left
						// gravity starts the text at the top corner.
						b.setSingleLine(false);
						b.setMaxLines(50);
						b.setGravity(Gravity.TOP|Gravity.LEFT);

					}
				}
				break;
				case OP_SET_EDIT_PWD:{
					View v = ViewMap.get((Integer)msg.obj);
					if(v!=null && v instanceof  TextView)
					{
						EditText b = (EditText)v;
						TransformationMethod pwd = PasswordTransformationMethod.getInstance();
						b.setTransformationMethod(pwd);
					}
				}
				break;
				case OP_SW_VISIBLE:
				{
					View v = ViewMap.get((Integer)(msg.obj));
					if(v!=null)
					{
						v.setVisibility(View.VISIBLE);
					}
				}break;
				case OP_SW_INVISIBLE:
				{
					View v = ViewMap.get((Integer)(msg.obj));
					if(v!=null)
					{
						v.setVisibility(View.INVISIBLE);
						
					}
				}break;
				case OP_SW_HIDE:
				{
					View v = ViewMap.get((Integer)(msg.obj));
					if(v!=null)
					{
						v.setVisibility(View.GONE);
					}
				}break;
				case OP_SET_TEXT_SIZE:
				{
					Object[] obj = (Object[])msg.obj;
					int id=(int)obj[0];
					int type=(int)obj[1];
					int fontSize=(int)obj[2];
					View v = ViewMap.get(Integer.valueOf(id));
					if(type==VIEW_TYPE_EDIT &&v instanceof EditText)
					{
						EditText b = (EditText)v;
						b.setTextSize(fontSize);
					}
				}
				break;
				// Opcodes 100 and 101 enable or disable input on the field.
				case OP_SET_EDIT_ENABLE:{
					View v = ViewMap.get((Integer)msg.obj);
					if(v!=null)
						v.setEnabled(true);
				}
				break;
				case OP_SET_EDIT_DISABLE:{
					View v = ViewMap.get((Integer)msg.obj);
					if(v!=null)
						v.setEnabled(false);
				}
				break;
			}
			

		}

	};


	
	/**
	 * Holder for one position request; ox and oy become the left and top margins.
	 */
	private static class POS
	{
		public POS()
		{	
		}
		public POS(int id, int x, int y, int w, int h)
		{
			this.height =h;
			this.id=id;
			this.ox = x;
			this.oy= y;
			this.width = w;
		}
		public int id;
		public int ox;
		public int oy;
		public int width;
		public int height;
		
	}
	

	
	
	/**
	 * Remembers the id it was made for, so each field's edits reach native code tagged with that
	 * id; only afterTextChanged reports.
	 */
	private class MyTextWatcher implements TextWatcher
	{
		int uid;
		public MyTextWatcher(int id)
		{
			uid=id;
		}
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
        }

        public void afterTextChanged(Editable s) {
        	AndroidWindow.this.childTextChange(uid, s.toString());
        }
	};
}
