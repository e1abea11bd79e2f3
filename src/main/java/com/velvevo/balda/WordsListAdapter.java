package com.velvevo.balda;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * An adapter to render a list of pairs of computer / player words
 */
class WordsListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PairOfStrings> items = new ArrayList<PairOfStrings>();
    private View.OnClickListener definition;
    
    private OnShowDefinitionListener onShowDefinitionListener;
    
    public WordsListAdapter(Context context) {
        this.context = context;
        
        // One listener is shared by every word button and reads the word from the button's own
        // text. Buttons showing "-" never request a definition, and nothing happens until a
        // listener is set.
        definition = new View.OnClickListener() {
        	public void onClick(View wordButton) {
        		TextView tv = (TextView)wordButton;
        		String word = tv.getText().toString();
        		if (!"-".equals(word) && onShowDefinitionListener!=null)
        			onShowDefinitionListener.onShowDefinition(word);
        	}
        };
    }
    
    /**
     * An interface for showing the definition of a word
     */
    public interface OnShowDefinitionListener {
        public void onShowDefinition(String word);
    }
    
    /**
     * Set the listener for showing word's definition
     * @param listener The listener
     */
    public void setOnShowDefinitionListener( OnShowDefinitionListener listener ) {
        onShowDefinitionListener = listener;
    }
    
    
    @Override
    public int getCount() {
    	return items.size();
        
    }
    
    @Override
    public Object getItem(int position) {
    	return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
    	// Ids are positions, so they shift whenever add() inserts at the top.
    	return position;
     }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Recycled rows keep old text and listeners, so both are set again on every call.
    	View v = convertView;
    	if (v == null) {
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		v = vi.inflate(R.layout.word_list_item, null);
    	}
    	final PairOfStrings it = items.get(position);
    	if (it != null) {
    		Button firstWord = (Button) v.findViewById(R.id.firstWord);
           	Button secondWord = (Button) v.findViewById(R.id.secondWord);
    		if (firstWord != null && secondWord != null) {
    			firstWord.setText(it.first);
    			secondWord.setText(it.second);
    			firstWord.setOnClickListener(definition);
    			secondWord.setOnClickListener(definition);
    		}
    	}
    	return v;
    }
    
	/**
	 * Adds a new pair of words in the list
	 * @param a First word
	 * @param b Second word
	 */
    public void add(String a, String b) {
    	// Newest pair goes first, so index 0 is always the most recent.
    	items.add(0, new PairOfStrings(a, b));
    	notifyDataSetChanged();
    }
    
    /**
     * Checks whether a specified word is contained in the list
     * @param word The word to check
     * @return True if contained, False if not
     */
    public boolean contains(String word){
		for (PairOfStrings pair : items) {
			// Exact, case-sensitive match against both words of every pair.
			if (pair.first.contentEquals(word) || 
				pair.second.contentEquals(word))
				return true;
		}
		return false;
    }
    
    /**
     * Removes all the elements of the list
     */
    public void clear() {
    	items.clear();
    	notifyDataSetChanged();
    }
    
    
    /**
     * Saves current state of the list
     * @param id Key suffix to get record from SharedPreferences
     * @param store Editor of the SharedPreferences object
     */
    public void saveState(String id, SharedPreferences.Editor store) {
    	// id is used as a key prefix. With id "p", pair 0 is stored under "p.item0-1" and
    	// "p.item0-2". Keys beyond the current size are left, but restore reads only up to the
    	// saved size.
    	store.putInt(id + ".size", items.size());
    	for (int i=0; i<items.size(); i++) {
	    	store.putString(id + ".item" + i + "-1", items.get(i).first);
	    	store.putString(id + ".item" + i + "-2", items.get(i).second);
    	}
    }
    
    
    /**
     * Restores saved state of the list
     * @param id Key suffix to get record from SharedPreferences
     * @param store SharedPreferences object
     */
    public void restoreState(String id, SharedPreferences store) {
    	// A missing size restores nothing, and missing words become empty strings. Pairs are
    	// appended in saved order, not passed through add(), so the order is not reversed, and any
    	// existing items are kept.
    	int size = store.getInt(id + ".size", 0);
    	for (int i=0; i<size; i++) {
    		items.add(new PairOfStrings(store.getString(id + ".item" + i + "-1", ""), 
    									store.getString(id + ".item" + i + "-2", "")));
    	}
    }
}
