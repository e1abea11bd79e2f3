/*
 * Shows the stored game records in a list and lets the user clear them. A cursor from DBAdapter is
 * bound through a SimpleCursorAdapter, which maps each column in `from` to the view id at the same
 * index in `to`. onCreate opens the database, fills the list through updateListView and wires the
 * Back and Clear buttons. The clear handler asks for confirmation before deleting every row and
 * rebuilding the list.
 */
package com.velvevo.balda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class TableOfRecords extends Activity {
	Button clearRecords;
	/**
	 * Matched by index with `to`: "name" fills PlayerName and "date_time" fills GameDate, so both
	 * arrays must keep the same length and order.
	 */
	private static String[] from = {"name", "android_score", "player_score", "date_time"};
	private static int[] to = {R.id.PlayerName,R.id.AndroidScore,R.id.PlayerScore,R.id.GameDate};
	private DBAdapter db;
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
    
    	
        super.onCreate( savedInstanceState );
        // This must run before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.table_of_records );
        
        /***********************LOAD RECORDS********************************************/
        db = new DBAdapter(this);
        db.open();
        // The count of the returned cursor decides below whether clearing is offered.
        Cursor c=this.updateListView();
        

        
        /***********************BUTTONS**************************************************/
        clearRecords=(Button)findViewById(R.id.ClearRecords);
        Button back=(Button)findViewById(R.id.Back);
        
        back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
		        finish();
			}
		});
        
        
        
        // With no records the Clear button gets no listener, and its enabled state is left as the
        // layout sets it.
        if (c.getCount()>0)
        {	
        	clearRecords.setEnabled(true);
			clearRecords.setOnClickListener(new Button.OnClickListener() {	
				@Override
				public void onClick(View v) {
					//When user clicks clear records this function works
					Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
					
					 new AlertDialog.Builder(TableOfRecords.this)
					 	.setTitle(R.string.records_clear_title)
	                	.setMessage(R.string.records_clear_message)
	                	.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
	                		public void onClick(DialogInterface dialog, int whichButton) {
	    					// After deleting, the button is disabled and the list is rebuilt from
	    					// a fresh query, so the view shows the now-empty table.
	    					db.deleteAllItems();
	    					clearRecords.setEnabled(false);
	    					updateListView();
                		}
	                	})
	                	.setNegativeButton(R.string.dialog_no, null)
	                	.show();
				
					
				}
			});
        }
    }
    /**
     * The managed cursors are requeried when the screen comes back, so db stays open until here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    Cursor updateListView()
    { 
    	// Each call makes a new managed cursor and a new adapter rather than refreshing the old
    	// ones.
    	Cursor c = db.getAllItems();
		startManagingCursor(c);
		c.moveToFirst();
	 Log.i("DB","Found "+c.getCount()+" entry(-es)");
		
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.record_row, c, from, to );
         ListView list = (ListView) findViewById( R.id.RecordsList );
       
        list.setAdapter( adapter );
    return c;
    }
    

    
    
}
