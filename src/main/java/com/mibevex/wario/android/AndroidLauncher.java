/*
 * Launch activity. After the DoodleGame setup it registers itself as the game's helper, starts
 * libGDX with WarioGame.game and installs an AndroidNotifier. It then stores the SDK level and
 * logs the CPU ABI and name as one analytics event. On destroy it kills the process when the
 * device setting that finishes every activity is on.
 */
package com.mibevex.wario.android;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;

import config.com.doodle.wario.WarioConfig;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class AndroidLauncher extends DoodleGame {
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initialize so game code can reach the helper from its first frame; getCpuInfo
		// also calls through it.
		Asset.doodleHelper = this;
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(WarioGame.game, config);	
		initNotifier();
		
		WarioConfig.osVersion = Build.VERSION.SDK_INT;
		getCpuInfo();		
	}
	
	private void initNotifier () {
		Asset.notifier = new AndroidNotifier(this);
	}
	
	private void getCpuInfo () {
		String[] paras = { "CPU", "CPU_Name" };
		Object[] objs = { getCPU(), getCpuName() };
		Asset.doodleHelper.logEvent("CPU_Info", paras, objs);
	}
	
	//获得CPU ABI
	private String getCPU(){
		return Build.CPU_ABI;
	}
	
	//获得CPU名称（/proc/cpuinfo 第一行的值）
	private String getCpuName(){
	    // Takes the first line of /proc/cpuinfo and returns the text after its first colon and
	    // following spaces, e.g. "Processor : ARMv7" gives "ARMv7"; read errors fall through to
	    // the fixed string at the end.
	    String firstLine = "";
	    try (FileReader fr = new FileReader("/proc/cpuinfo")) {
	        BufferedReader reader = new BufferedReader(fr);
	        firstLine = reader.readLine();
	        String[] array = firstLine.split(":\\s+", 2);   
	        return array[1];  
	    } catch (FileNotFoundException e) {         
	        e.printStackTrace();     
	    } catch (IOException e) {         
	        e.printStackTrace();     
	    }     
	    return "?????";  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Settings.Global exists only from API 17, so older devices skip this check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		   if (Settings.Global.getInt(this.getContentResolver(), 
				   Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
			   // With the always-finish-activities setting at 1, the process is ended here.
			   Asset.doodleHelper.killProcess();
		   }
		}
	}
}
