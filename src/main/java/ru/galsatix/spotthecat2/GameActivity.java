/*
 * Plays one level at a time in ImageViewer, starting from the position extra or the saved
 * current_level. Completing a level plays a meow, may offer a one-time rate dialog and marks the
 * level complete through Levels before loading the next one. An interstitial is shown by a
 * time-and-count rule whose counter and rate flag live in this activity's private preferences. The
 * settings button opens GameMenu, whose callback moves to the previous or next incomplete level,
 * flips orientation or toggles sound.
 */
package ru.galsatix.spotthecat2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.Calendar;
import java.util.Random;

public class GameActivity extends FragmentActivity
			implements ImageViewer.Callback, GameMenu.Listener, AlertDialogFragment.Listener {
	private Levels lvls = null;
	private int curLvl;
	private App app;
	private ImageViewer imageViewer;
	private boolean first;
	private SharedPreferences sPref;
	private boolean rateFlag;
	/**
	 * Levels completed since the last interstitial, stored so it survives restarts and reset to 0
	 * when an ad is shown.
	 */
	private int lastAdLevelCount;
	ImageButton settings;

    final String RateText = "Rate Flag";
    final String LastAdLevelCountText = "Last Ad Level Count";

    private SoundManager soundManager = null;
	/**
	 * playMeowSound picks one of these at random on each completed level.
	 */
	private final int[] meowSounds = new int[] { R.raw.meow_1, R.raw.meow_2, R.raw.meow_3 };
	private final int catfightSound = R.raw.catfight;
	/**
	 * Level index that triggers the one-time rate dialog in onComplete.
	 */
	private final int LEVELS_TO_RATE = 25;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		
		app = (App)getApplicationContext();
		
		lvls = app.getLavels();

		// Подключаем менеджер звука
		soundManager = app.GetSoundManager();
		
		// Подгружаем звуки
		for (int r: meowSounds)
			soundManager.Load(r);
		
		soundManager.Load(R.raw.catfight);
		// Звуки будем использовать в игре, поэтому переключаемся в соответсвующий режим.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
		// Defaults to 0 when the intent has no position, and a saved current_level below takes
		// precedence.
		curLvl = getIntent().getIntExtra("position", 0);
		imageViewer = (ImageViewer)findViewById(R.id.imageViewer);
		imageViewer.setCallbackListener(this);

		settings = (ImageButton)findViewById(R.id.buttonSettings);
		settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gameSettingsClick();
			}
		});
		

		if (savedInstanceState != null) 
			curLvl = savedInstanceState.getInt("current_level");
		
        // getPreferences uses a file private to this activity, so these values are not shared with
        // other activities.
        sPref = getPreferences(MODE_PRIVATE);
		rateFlag = sPref.getBoolean(RateText, false);
		// Если нужный уровень уже пройден, больше не предлагаем оценить приложение
		if(!rateFlag) {
            if(lvls.isComplete(LEVELS_TO_RATE)) {
                SaveRateFlag();
            }
        }
        lastAdLevelCount = sPref.getInt(LastAdLevelCountText, 0);
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("24B2F0823F0ABAAA0A5338902B615D0C")
                .addTestDevice("2D76DEC8FA1898CD56020A9BC4C3078C")
                .addTestDevice("3192B30D1A2F0F3EA0D1952A2BDD2CBA")
                .build();
        // A banner loads on each onCreate, and AdBuddiz starts caching the interstitial that
        // onComplete may show.
        adView.loadAd(adRequest);
        AdBuddiz.setPublisherKey("00000000-0000-0000-0000-000000000000");
        AdBuddiz.cacheAds(this);
	}

	private void gameSettingsClick(){
		// Создаем меню настройки игры
		GameMenu gamemenu = new GameMenu(soundManager);
		// Подключаем обработчик у меню настроек
		gamemenu.setListener(this);
		// Создаем диалог
		FragmentManager fm =  getSupportFragmentManager();
		// Показываем диалог
		gamemenu.show(fm, "GameMenu");
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including after onStop freed the image, so the level is reloaded
		// each time.
		super.onResume();
		
		// Загружаем уровень
		loadLevel();
	}

	/**
	 * Sets both the in-memory flag and the stored one; commit writes synchronously before
	 * returning.
	 */
	public void SaveRateFlag() {
        SharedPreferences sPref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(RateText, true);
		rateFlag = true;
        ed.commit();
	}

	/**
	 * Resets both halves of the ad rule, the App timestamp and the stored level counter.
	 */
	private void updateLastAdTimeAndLevel() {
		app.updateLastAdTime();
		lastAdLevelCount = 0;
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt(LastAdLevelCountText, lastAdLevelCount);
		ed.commit();
	}

	private void incLastAdLevelCount(){
		++lastAdLevelCount;
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt(LastAdLevelCountText, lastAdLevelCount);
		ed.commit();
	}

	/**
	 * Flips orientation like rotate(): rotations 0 and 180 request landscape, 90 and 270 request
	 * portrait, and that request then holds until changed again.
	 */
	@Override 
	public boolean onOptionsItemSelected (MenuItem item)
	{
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int orientation = display.getRotation();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		switch (orientation) 
		{
			case Surface.ROTATION_0: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
			case Surface.ROTATION_90: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
			case Surface.ROTATION_180: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
			case Surface.ROTATION_270: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onComplete() 
	{
        playMeowSound();

		// Shown once only, because SaveRateFlag runs right after, so a later pass through that
		// level skips it.
		if(!rateFlag)
			if(curLvl == LEVELS_TO_RATE){
		        DialogFragment newFragment = RateDialogFragment.newInstance(R.string.rate_text);
		        newFragment.show(getSupportFragmentManager(), "dialog");    
		        
		        SaveRateFlag();
			}
		// When the current level was already complete, the activity finishes instead of advancing.
		if(lvls.isComplete(curLvl))
			finish();
		else 
		{
			// complete gives the level to go to next, or a negative value when none is left, which
			// leads to the end dialog.
			curLvl = lvls.complete(curLvl);
			
			if(curLvl >= 0)
			{
		        Calendar c = Calendar.getInstance();
		        // For example, 300 s and 5 levels show an ad, 100 s and 29 levels only add to the
		        // count, and 30 levels show one at any time; integer division makes 239.9 s count
		        // as 239.
		        if((((c.getTimeInMillis() - app.getLastAdTimeInMillis())/1000) >= 240 && lastAdLevelCount >= 5) || lastAdLevelCount >= 30) {
					// If no ad is ready, the count is neither reset nor raised, so the next
					// completion tries again.
					if(AdBuddiz.isReadyToShowAd(this)){
					    AdBuddiz.showAd(this);
					    updateLastAdTimeAndLevel();
					}
		        } else{
		        	incLastAdLevelCount();
		        }		        
				// The previous image is freed before the next level loads.
				imageViewer.FreeMem();
				
				imageViewer.loadLevel(lvls.getLevel(curLvl), true);
			}
			else
				showEndDialog();		
		}
	}
	private void showEndDialog()
	{
		new AlertDialog.Builder(this).setTitle(R.string.congratulations).setMessage(R.string.found_all)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						finish();
					}
				})
				.create().show();
	}
	
	// Function to play win sound
	private void playMeowSound()
	{
		Random rand = new Random();
		// The bound is the array length, giving an index from 0 to 2.
		int id = rand.nextInt(meowSounds.length);
		
		soundManager.Play(meowSounds[id]);
		
	}


	public void onLevelLoaded(Level level) {
		imageViewer.loadLevel(level, first);
	}
	
	@Override
	public void onManyTap() {
        soundManager.Play(catfightSound);
		
        DialogFragment newFragment = ManyTapDialogFragment.newInstance(R.string.many_tap_text);
        newFragment.show(getSupportFragmentManager(), "dialog");
	}
	
	private void loadLevel() {
		// Очищаем память от предыдущего уровня
		imageViewer.FreeMem();
		// Загружаем уровень
		imageViewer.loadLevel(lvls.getLevel(curLvl), false);
	}

	public void onSaveInstanceState(Bundle state){
		super.onSaveInstanceState(state);
		// Read back in onCreate, where it overrides the intent's position.
		state.putInt("current_level", curLvl);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onResume, which loads the level again.
		imageViewer.FreeMem();// очищаем память от изображения уровня

	}
	
	/**
	 * Opens this app's store page through an ACTION_VIEW intent with a market URI.
	 */
	public void doPositiveClick() {
	    Intent intent = new Intent(Intent.ACTION_VIEW); 
	    intent.setData(Uri.parse("market://details?id=ru.galsatix.spotthecat2")); 
	    startActivity(intent);
	}

	/**
	 * Declining does nothing more, since the rate flag was saved when the dialog was shown.
	 */
	public void doNegativeClick() {
	}
	
	// Обратотчик настроек игры
	@Override
	public void onGameMenu(Type type) {
		switch (type) {
		case previos:
			previos();
			break;
		case next:
			next();
			break;
		case rotate:
			rotate();
			break;
		case sound:
			// Toggles by passing the opposite of isOn to turnOnOff.
			soundManager.turnOnOff(!soundManager.isOn());
			break;
		}
		
	}

	private void previos()
	{
		int prevLvl = lvls.getPrevNotComplete(curLvl);
		
		// A negative result means no incomplete level before this one, and nothing changes.
		if(prevLvl >= 0)
		{
			curLvl = prevLvl;
			imageViewer.FreeMem();
			imageViewer.loadLevel(lvls.getLevel(curLvl), true);
		}
	}
	
	private void next()
	{
		int nextLvl = lvls.getNextNotComplete(curLvl);
		
		// A negative result means no incomplete level after this one, and nothing changes.
		if(nextLvl >= 0)
		{
			curLvl = nextLvl;
			imageViewer.FreeMem();
			imageViewer.loadLevel(lvls.getLevel(curLvl), true);
		}
	}
	
	private void rotate()
	{
		// Same orientation flip as onOptionsItemSelected, reached from the game menu.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int orientation = display.getRotation();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		switch (orientation) 
		{
			case Surface.ROTATION_0: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
			case Surface.ROTATION_90: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
			case Surface.ROTATION_180: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
			case Surface.ROTATION_270: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;			
		}
	}
	
}
