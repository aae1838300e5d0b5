/*
 * Application object that builds the shared Levels and SoundManager once in onCreate, lazily
 * creates the analytics Tracker and keeps the time of the last interstitial for GameActivity.
 */
package ru.galsatix.spotthecat2;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

public class App extends Application {

	private Levels levels = null;
	private SoundManager soundManager = null;
	Tracker mTracker;
	private long mLastAdTimeInMillis;
	
	public Levels getLavels(){
		return levels;
	}
	
	public SoundManager GetSoundManager(){
		return soundManager;
	}

	@Override
	public void onCreate() {
        super.onCreate();
		
        levels = new Levels(getResources(), this);	
		
        // Создаем менеджер звука
        soundManager = new SoundManager(this);
        
        // инициализируем время начала приложения
        Calendar c = Calendar.getInstance();
        // Starting from launch time means the elapsed-time part of the ad rule counts from app
        // start.
        mLastAdTimeInMillis = c.getTimeInMillis();
    }

    /**
     * Synchronized so two threads cannot each create a Tracker; later calls reuse the first.
     */
    synchronized Tracker getTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(3 * 60);//180 секунд
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
            mTracker.enableExceptionReporting(true);
        }
        return mTracker;
    }

    long getLastAdTimeInMillis() {
		return mLastAdTimeInMillis;
	}

    /**
     * Called after an interstitial is shown, restarting the elapsed-time count.
     */
    void updateLastAdTime() {
		Calendar c = Calendar.getInstance();
        mLastAdTimeInMillis = c.getTimeInMillis();
	}
	
}
