/*
 * Hosts the libGDX game in an Android activity and provides its platform services: the app version
 * code, rewarded video ads, Google sign-in bridged to Firebase Auth, and per-user byte storage in
 * Firebase Storage. The activity passes itself into CanonWorksGame in three roles, so the game's
 * calls land back in these methods. Ad requests become Handler messages that show or reload the
 * single video held in rewardedVideo, and results go back through the stored adCallback. Sign-in
 * results arrive in onActivityResult and go to signInListener. Saving and loading both need a
 * signed-in Firebase user.
 */
package jp.talsalio.cw;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.List;

import jp.talsalio.canonworks.AdParamListener;
import jp.talsalio.canonworks.AdRequester;
import jp.talsalio.canonworks.CanonWorksGame;
import jp.talsalio.canonworks.IntCallback;
import jp.talsalio.canonworks.IntCallbackRegistrar;
import jp.talsalio.canonworks.PlatformCallback;
import jp.talsalio.canonworks.PlatformService;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;

public class AndroidLauncher extends AndroidApplication implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,IntCallbackRegistrar,AdRequester,PlatformService {

	public AndroidLauncher(){
		adCallback=null;

	}
	@Override
	public void setCallback(IntCallback callback) {
		// Answers synchronously: the callback gets the installed version code, or 0 when the
		// package lookup fails.
		callback.accept(getVersionCode());

	}
	private int getVersionCode(){
		PackageManager pm = this.getPackageManager();
		// Stays 0 if the package info can't be found, so callers get 0 instead of an exception.
		int versionCode = 0;
		try {
			versionCode = pm.getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout layout = new RelativeLayout(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		// The game gets this activity in all three constructor roles. The ad load starts right
		// after, so it is already under way before the game's first show request.
		View gameView = initializeForView(new CanonWorksGame(this,this,this),config);
		layout.addView(gameView);
		loadRewardedAd();
		firebaseAuth = FirebaseAuth.getInstance();
		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		String clientId = getString(R.string.default_web_client_id);
		// request an ID token for the web client
		builder.requestIdToken(clientId);
		builder.requestEmail();
		GoogleSignInOptions gso = builder.build();

		// The client is only built here. signIn connects it, and isSignedIn reads its connection
		// state.
		googleApiClient=new GoogleApiClient.Builder(this)
				.addApi(Auth.GOOGLE_SIGN_IN_API,gso)
				.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks)this)
				.addOnConnectionFailedListener( (GoogleApiClient.OnConnectionFailedListener) this)
				.build();
		// The game view sits inside a RelativeLayout, which becomes the content view.
		setContentView(layout);
	}
	@Override
	public void requestAd(boolean init, int action, AdParamListener callback){
		// The listener is stored before any branch, so even a request with init false replaces the
		// listener that later reward or failure reports go to.
		adCallback=callback;
		// With init false, a zero message is posted, which the handler ignores. For a show action
		// the current video is also released. Nothing is shown or reloaded.
		if(init==false){
			messageHandler.sendEmptyMessage(actionZero);
			if(action==actionShowAd){
				rewardedVideo.releaseAd();
			}
			return;
		}
		// With init true, actionOne posts actionTwo, which the handler ignores. Show and reload
		// are posted only with a non-null listener, so requestAd(true, 3, null) does nothing.
		switch(action){
			case actionZero:
				break;
			case actionOne:
				messageHandler.sendEmptyMessage(actionTwo);
				break;
			case actionShowAd:
				if(adCallback!=null){
					messageHandler.sendEmptyMessage(actionShowAd);
				}
				break;
			case actionReload:
				if(adCallback!=null){
					messageHandler.sendEmptyMessage(actionReload);
				}
				break;
		}

	}
	NendAdRewardedVideo rewardedVideo;
	/**
	 * Builds a new rewarded video from the spot ID and key in string resources and starts loading
	 * it. Each call replaces the object in rewardedVideo. The spot resource must parse as an
	 * integer, or Integer.valueOf throws.
	 */
	public void loadRewardedAd() {
		int spot = Integer.valueOf(getString(R.string.nendspotid));           // 広告枠ID
		String apiKey  = getString(R.string.nendapikey); // APIキー

		rewardedVideo = new NendAdRewardedVideo(this, spot, apiKey);
		rewardedVideo.setAdListener(new NendAdRewardedListener() {
			@Override
			public void onRewarded(NendAdVideo ad, NendAdRewardItem item) {
				// リワードを付与する処理

				if(adCallback!=null){
					// The reward goes out as two strings, currency name then amount, for example
					// {name, "10"}. The handler's failure report is a one-element array instead.
					String[] vals={item.getCurrencyName(),String.valueOf(item.getCurrencyAmount())};
					adCallback.AdParam(vals);
				}
			}
			@Override
			public void onCompleted(NendAdVideo ad) {
			}
			@Override
			public void onClosed(NendAdVideo ad) {
				// 動画再生後、画面が閉じた時の処理
			}

			@Override
			//動画再生開始
			public void onStarted(NendAdVideo ad) {
			}
			@Override
			//動画再生停止
			public void onStopped(NendAdVideo ad) {
			}
			@Override
			// 広告情報アイコンタップ時

			public void onInformationClicked(NendAdVideo ad) {
			}
			@Override
			public void onShown(NendAdVideo ad) {
				// 広告表示に成功した処理

			}
			@Override

			public void onFailedToPlay(NendAdVideo ad) {
				// 広告の再生に失敗した場合の処理
			}

			@Override
			public void onAdClicked(NendAdVideo nendAdVideo) {

			}

			@Override
			public void onFailedToLoad(NendAdVideo ad, int errorCode) {
				// 広告読み込みに失敗した場合
				Log.d("AndroidLauncher", "errorCode:" + errorCode);
			}
			@Override
			public void onLoaded(NendAdVideo ad) {
				Log.d("AndroidLauncher", "onLoaded:");
			}
		});
		rewardedVideo.loadAd();
	}
	/**
	 * Message codes shared by requestAd and messageHandler. Of these, the handler acts only on
	 * actionShowAd and actionReload.
	 */
	final private int actionOne=1;
	final private int actionTwo=2;
	final private int actionZero=0;
	final private int actionShowAd=3;
	final private int actionReload=4;
	/**
	 * Built while the activity is constructed, so this Handler posts to the main thread's looper.
	 * Show and reload therefore run there, not on the thread that called requestAd.
	 */
	Handler messageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case actionZero:
					break;
				case actionOne:
					break;
				case actionTwo:
					break;
				case actionShowAd:
					if(rewardedVideo.isLoaded()) {
						rewardedVideo.showAd(AndroidLauncher.this);
					}else {
						// no ad is loaded: report the failure to the game
						if(adCallback!=null) {
							String[] vals={"-1"};
							adCallback.AdParam(vals);
						}
					}
					break;
				case actionReload:
					// A reload builds a new video object and listener rather than reloading the
					// old one.
					loadRewardedAd();
					break;
			}
		}
	};
	AdParamListener adCallback;
	/**
	 * Request code that tags the sign-in activity, so onActivityResult can pick out its result.
	 */
	final static int RC_SIGN_IN = 9001;
	FirebaseAuth firebaseAuth;
	private GoogleApiClient googleApiClient;
	/**
	 * Set by signIn and read by onActivityResult, so each sign-in result goes to the most recent
	 * caller.
	 */
	PlatformCallback signInListener;
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if (result.isSuccess()) {
				// Google Sign In was successful, authenticate with Firebase
				AuthCredential credential = GoogleAuthProvider.getCredential(result.getSignInAccount().getIdToken(), null);
				firebaseAuth.signInWithCredential(credential)
						.addOnCompleteListener(this, new OnCompleteListener() {
								@Override
								public void onComplete(Task task){
										if(task.isSuccessful()){
											// Sign in success
											Log.i("FIREBASE", "SUCCESS!");
											signInListener.onSignin(true);
										}else{
											Log.i("FIREBASE", "NG");
											signInListener.onSignin(false);
											// A failed Firebase sign-in also signs out, so
											// isSignedIn reports false afterwards.
											firebaseAuth.signOut();

                                    	}
								}
							});
			} else {
				// Google Sign In failed, update UI appropriately
				signInListener.onSignin(false);
				firebaseAuth.signOut();
				Log.i("FIREBASE", "NOT Success : "+result.getStatus().getStatusMessage());
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i("FIREBASE", "onConnectionFailed");
	}
	@Override
	public void onConnected(Bundle bundle) {
		Log.i("FIREBASE", "onConnected");
	}
	@Override
	public void onConnectionSuspended(int i) {
		// 接続中断
		Log.i("FIREBASE", "onConnectionSuspended:" + i);
	}
	private FirebaseStorage storage;

	@Override
	public void save(byte[] bytes,String fileName,final PlatformCallback callback) {
		// Each save is scoped to the current Firebase user's uid, under
		// users/jp.talsalio.cw/<uid>/<fileName>.
		String uid=firebaseAuth.getCurrentUser().getUid();

		// The storage instance is fetched on every call for the bucket named in the fbid resource.
		storage = FirebaseStorage.getInstance(getString(R.string.fbid));
		StorageReference	storageReference= storage.getReference().child("users").child("jp.talsalio.cw").child(uid).child(fileName);
		UploadTask uploadTask=storageReference.putBytes(bytes);
		uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>(){
			@Override
			public void onSuccess(UploadTask.TaskSnapshot taskSnapshot){
				Uri downloadUri =null;
				StorageMetadata metadata = taskSnapshot.getMetadata();
				if(metadata!=null){
					List<Uri> paths = metadata.getDownloadUrls();
						if (paths.size() > 0) {
							downloadUri = paths.get(0);
						}
					}
				// The callback gets the first download URL from the metadata, or an empty string
				// when there is none. The failure path also sends an empty string, so callers see
				// an empty string in both cases.
				String url = downloadUri != null ? downloadUri.toString() : "";
				callback.onStrageWriteResponse(url);
				Log.i("FIREBASE", "SUCCESS!");
			}
		}).addOnFailureListener( new OnFailureListener(){
			@Override
			public void onFailure(Exception e){
				callback.onStrageWriteResponse("");
				Log.i("FIREBASE", "Failure!");
			}
		});
	}
	@Override
	public void load(String fileName,final PlatformCallback callback){
		String uid=firebaseAuth.getCurrentUser().getUid();
		storage = FirebaseStorage.getInstance(getString(R.string.fbid));
		StorageReference	storageReference= storage.getReference().child("users").child("jp.talsalio.cw").child(uid).child(fileName);
		// Long.MAX_VALUE as the size limit lets a file of any size download into one in-memory
		// array.
		Task<byte[]> task=storageReference.getBytes(Long.MAX_VALUE);
		task.addOnSuccessListener(new OnSuccessListener<byte[]>(){
			@Override
			public void onSuccess(byte[] response){
				callback.onStrageReadResponse(response);
			}
		})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception exception) {
						// Failure is reported as null rather than an empty array, so a stored
						// empty file stays distinguishable from a failed read.
						callback.onStrageReadResponse(null);
					}
				});
	}

	@Override
	public void signIn(PlatformCallback callback){
		signInListener=callback;
		// The sign-in screen opens first, and its result returns to onActivityResult under
		// RC_SIGN_IN. The client is connected right after, and isSignedIn requires that
		// connection.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
		googleApiClient.connect();

	}
	@Override
	public void signOut(){
		// Only the Firebase session is cleared and the Google client stays connected. isSignedIn
		// still becomes false, because it also needs a Firebase user.
		firebaseAuth.signOut();
	}
	@Override
	public boolean isSignedIn() {
		boolean flg;
		try {
			// Any exception here counts as not signed in. A connected client alone is no sign-in:
			// save and load need the Firebase user.
			flg = googleApiClient.isConnected() && firebaseAuth.getCurrentUser() != null;
		} catch (Exception e) {
			flg = false;
		}
		return flg;
	}

}
