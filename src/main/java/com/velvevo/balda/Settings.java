/*
 * Preference screen that reports which follow-up the caller needs as a bitmask in result, sent
 * with setResult under the extra "result". SHOW_MESSAGE (1) and DICT_RELOAD (2) are OR-ed in, so a
 * dictionary change yields 3. A click either attaches a change listener or runs an action, chosen
 * by regex-matching the preference key against Balda's key constants. The custom word list option
 * scans external storage for .dic files and lets the user pick one. The clear option deletes
 * chosen files from the app's dic folder.
 */
package com.velvevo.balda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Settings extends PreferenceActivity
{
	public static final int SHOW_MESSAGE = 1;
	public static final int DICT_RELOAD = 2;
	public int result;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		result = 0;
		addPreferencesFromResource(R.xml.preferences);
	}
	
	
	public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference)
	{
		final String key = preference.getKey();
		// key.matches treats the constant as a regular expression that must cover the whole key.
		if (key.matches(Balda.WORDSLIST_PREF))
		{
			// The listener is installed on click, so it applies only to changes made after this
			// preference has been clicked.
			preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference,
						Object newValue)
				{
					if (((String)newValue).matches("cust"))
					{
						// Only regular files ending in .dic directly in the storage root are
						// listed; listFiles returns null if the directory can't be read, which the
						// loop guards.
						final File[] file = Environment.getExternalStorageDirectory().listFiles(new FileFilter()
						{
							
							public boolean accept(File pathname)
							{
								return pathname.isFile() && pathname.getName().endsWith(".dic");
							}
						});
						final ArrayList<String> dic = new ArrayList<String>();
						final ArrayList<File> files = new ArrayList<File>(); 
						for( int i = 0; file != null && i < file.length; i++)
						{
							try
							{
								FileInputStream in = new FileInputStream(file[i]);
								byte[] buf = new byte[4];
								byte[] lang = new byte[8];
								// Header layout read here: 3 bytes "DIC", 8 bytes of language, 4
								// bytes whose first two hold the description length little-endian,
								// then the description.
								in.read(buf, 0, 3);
								if ((buf[0] == 'D')&&(buf[1] == 'I')&&(buf[2] == 'C'))
								{
									in.read(lang, 0, 8);
									in.read(buf, 0, 4);
									// For example bytes 0x10, 0x01 give 16 + 256 = 272.
									int size = (buf[0] & 0xff) + ((buf[1] & 0xff) << 8);
									if (size > 0)
									{
										buf = new byte[size];
										in.read(buf, 0, size);
										dic.add(new String(buf, System.getProperty("file.encoding")) + "\n" + new String(lang));
									}
									else
										dic.add(getString(R.string.dict_unknown));
									// Files without the DIC signature are skipped entirely, so dic
									// and files stay index-aligned for the selection below.
									files.add(file[i]);
								}
								in.close();
							}
							catch (IOException e)
							{
								Log.w("BANANAHEAD", "Can't read " + file[i].getName());
							}
						}
						if (dic.size() > 0)
						{
							final ListView v = new ListView(Settings.this);
							v.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
							v.setAdapter(new ArrayAdapter<String>(Settings.this,android.R.layout.simple_list_item_single_choice,dic));
							v.setItemChecked(0, true);
							new AlertDialog.Builder(Settings.this)
							.setView(v)
							.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
								
								public void onClick(DialogInterface dialog, int which)
								{
									int index = v.getCheckedItemPosition();
									// -1 means nothing is checked; then neither the path nor
									// result changes.
									if (index != -1)
									{
										SharedPreferences.Editor config = PreferenceManager.
										getDefaultSharedPreferences(getBaseContext()).
										edit();
										config.putString(Balda.CUSTDICTPATH_PREF, files.get(index).getAbsolutePath());
										config.commit();
										result |= DICT_RELOAD | SHOW_MESSAGE;
										setResult(RESULT_OK,new Intent().putExtra("result", result));
									}
								}
							})
							.setCancelable(false)
							.show();
						}
						else
						{
							Toast.makeText(Settings.this, R.string.settings_no_dict_on_sd, Toast.LENGTH_SHORT).show();
							// Returning false rejects the change, so the previous word list stays
							// selected when no .dic file was found.
							return false;
						}
					}
					else
					{
						result |= DICT_RELOAD | SHOW_MESSAGE;
						setResult(RESULT_OK,new Intent().putExtra("result", result));
					}
					// Returns true before the dialog is answered, so "cust" is stored even though
					// the file path is saved only on OK.
					return true;
				}
			});
		}
		else if (key.matches(Balda.CLEAR_USER_DICT))
		{
			// User dictionaries are the files in the app's private dic folder; listFiles gives
			// null if the folder is missing.
			final File[] files = new File(getFilesDir().getAbsolutePath() + "/dic").listFiles();
			if (files == null || files.length == 0)
			{
				Toast.makeText(this, R.string.settings_no_user_dict, Toast.LENGTH_SHORT).show();
			}
			else
			{
				String[] nameList = new String[files.length];
				for (int i = 0; i < files.length; i++)
					nameList[i] = files[i].getName();
				final ListView list = new ListView(this);
				list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, nameList));
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				new AlertDialog.Builder(this)
						.setTitle(R.string.settings_dict_del_choose)
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
								{

									public void onClick(DialogInterface dialog,
											int which)
									{
										// Checked positions index straight into files, because the
										// list's names were built from it in the same order.
										SparseBooleanArray checked = list.getCheckedItemPositions();
										for (int i = 0; i < checked.size(); i++)
											if (checked.valueAt(i))
												files[checked.keyAt(i)].delete();
										result |= DICT_RELOAD | SHOW_MESSAGE;
										setResult(RESULT_OK,new Intent().putExtra("result", result));
									}
								})
						.setNegativeButton(R.string.dialog_cancel, null)
						.setView(list)
						.show();
			}
		}
		else if (key.matches(Balda.ENABLE_USER_DICT))
		{
			result |= DICT_RELOAD | SHOW_MESSAGE;
			setResult(RESULT_OK,new Intent().putExtra("result", result));
		}
		else if(key.contentEquals("back"))
			finish();
		else if (key.matches(Balda.LOCKSCREEN_PREF))
		{
			// The lock-screen option adds no flag but still sends the current result.
			setResult(RESULT_OK,new Intent().putExtra("result", result));
		}
		else
		{
			// Any other preference only needs the settings-changed message, not a dictionary
			// reload.
			preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			result |= SHOW_MESSAGE;
			setResult(RESULT_OK,new Intent().putExtra("result", result));
			return true;
		}
	});
		}
		return super.onPreferenceTreeClick( preferenceScreen,  preference);
	}
	
}
