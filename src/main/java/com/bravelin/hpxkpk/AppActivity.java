/*
 * Hosts the Cocos2d-x game activity and bridges native game code to Java-side payment, analytics
 * and an exit prompt. onCreate stores the activity in the static instance and initializes PayAgent
 * and STPay. It then posts GetResPathCallBack to the main looper, so native code is notified after
 * onCreate returns. Native code calls the static buyGiftBox and makeExit, which move their work to
 * the UI thread. buyGiftBox stores the STPay token in payPass before TV_PAY starts the payment,
 * and TV_PAY's handler reports the result back through buyGiftCallBack.
 */
package com.bravelin.hpxkpk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qy.pay.listener.PayAgent;
import com.bravelin.Tools.STPay;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity{
	
	/**
	 * Set in onCreate and read by the static entry points, so those need onCreate to have run
	 * first.
	 */
	public static  AppActivity instance ;
	
	/**
	 * Read by the runnable posted in buyGiftBox when that runnable runs on the UI thread, not when
	 * buyGiftBox is called.
	 */
	public static int buyID = 0;
	public static long butTime = 0L;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		// PayAgent must be initialized before TV_PAY calls PayAgent.pay, and STPay before beginPay
		// and payOK.
		PayAgent.init(this);
		STPay.getInstrins().init(10005,1,this);
		 // Posting defers the native callback until the main looper handles the message, which is
		 // after onCreate has returned.
		 new Handler(Looper.getMainLooper()).post(new Runnable()  
		 {  
		 @Override  
		 public void run()  
		 {	 
			 GetResPathCallBack("");
		 }  
		 });  
	}

	
	public static native void GetResPathCallBack(String path);
	
	@Override  
	protected void onResume()  
	{  
		super.onResume();  
		MobclickAgent.onResume(instance);   
	}  
	@Override  
	protected void onPause()  
	{  
		super.onPause();  
		MobclickAgent.onPause(instance);  		
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests RGB565 colour with no alpha channel, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
		
	
	public static native void callbackExit(int exitFlag);
	
	static public void makeExit(final int exitFlag) 
	{
		// 在主线程中运行
		new Handler(Looper.getMainLooper()).post(new Runnable()  
		{  
		@Override  
		public void run()  
		{	
			// The cancel button only dismisses the dialog; only the confirm button forwards
			// exitFlag to native code.
			new AlertDialog.Builder(instance)  
			.setTitle("退出")  
			.setMessage("确认退出")  
			.setNegativeButton("取消",  
			new DialogInterface.OnClickListener() {  

			public void onClick(DialogInterface dialog,  
			int which) {  
			
			}  
			})  
			.setNeutralButton("确定",  
			new DialogInterface.OnClickListener() {  

			public void onClick(DialogInterface dialog,  
			int which) {  
				callbackExit(exitFlag);
			}  
			}).show();  
		
		}  
		}); 
	}

	
	//***开始支付***
	public static native void buyGiftCallBack(int buyState);
	/**
	 * Starts a PayAgent payment and maps the reply to buyGiftCallBack states; the Handler binds to
	 * the calling thread's looper, which is the UI thread when called from buyGiftBox.
	 */
	public void TV_PAY(String payID,int price)
	{	
		PayAgent.pay(this, new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				Bundle extras = msg.getData();
	            if (extras != null) {
	                // -1 is the fallback when the bundle has no code, so it matches no branch and
	                // nothing is reported to native code.
	                int result = extras.getInt("code", -1);
	                if (result == 0){
	                	// Confirms the token that buyGiftBox saved from beginPay, then reports
	                	// success to native code as state 2.
	                	STPay.getInstrins().payOK(payPass);
	                	buyGiftCallBack(2);
	                }else if(result == 1006)
	                {
	                	buyGiftCallBack(3);
	                }else if(result == 1000)
	                {
	                	buyGiftCallBack(3);
	                }
	            }
			}
		},payID, price);

	}
	//礼物宝盒购买
	public static String payPass = "";
	
	public static void buyGiftBox(int id)
	{
		buyID = id;
		AppActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Ids 0–3 map to beginPay codes 31–34 and ids 5–9 map to codes 35–39, all at price
				// 2000. For example, id 6 gives beginPay(36) and the pay ID ending 006. Id 4 and
				// any id outside 0–9 reach default and start no payment.
				switch (buyID) {
				case 0:
					payPass =STPay.getInstrins().beginPay(31);
		        	AppActivity.instance.TV_PAY("QY00149AB001", 2000);
					break;
				case 1:
					payPass =STPay.getInstrins().beginPay(32);
		        	AppActivity.instance.TV_PAY("QY00149AB002", 2000);
					break;
				case 2:
					payPass =STPay.getInstrins().beginPay(33);
		        	AppActivity.instance.TV_PAY("QY00149AB003", 2000);
					break;
				case 3:
					payPass =STPay.getInstrins().beginPay(34);
		        	AppActivity.instance.TV_PAY("QY00149AB004", 2000);
					break;
				case 5:
					payPass =STPay.getInstrins().beginPay(35);
		        	AppActivity.instance.TV_PAY("QY00149AB005", 2000);
					break;
				case 6:
					payPass =STPay.getInstrins().beginPay(36);
		        	AppActivity.instance.TV_PAY("QY00149AB006", 2000);
					break;
				case 7:
					payPass =STPay.getInstrins().beginPay(37);
		        	AppActivity.instance.TV_PAY("QY00149AB007", 2000);
					break;
				case 8:
					payPass =STPay.getInstrins().beginPay(38);
		        	AppActivity.instance.TV_PAY("QY00149AB008", 2000);
					break;
				case 9:
					payPass =STPay.getInstrins().beginPay(39);
		        	AppActivity.instance.TV_PAY("QY00149AB009", 2000);
					break;

				default:
					break;
				}
			}
		});
	}
}
