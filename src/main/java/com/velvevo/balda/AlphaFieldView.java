/*
 * Draws a 5x5 letter grid and turns touches into game moves: field holds letters row by row (index
 * y*5+x), with row 2 holding the first word, while a pending letter stays in newAlpha and
 * newAlphaCoords until fixNewAlpha writes it in. In ALPHA_CHOOSE a tap on an empty cell next to a
 * letter calls onChooseAlpha, and setNewAlpha then places the chosen letter and switches to
 * WORD_SELECT. There a drag across neighbouring letters through the pending one is reported by
 * onWordSelected. THINKING ignores touches. Timers fade applied-word arrows after three seconds
 * and report a long press on row 2.
 */
package com.velvevo.balda;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AlphaFieldView extends View {
	public enum Status {
		ALPHA_CHOOSE, WORD_SELECT, THINKING;
		
		/**
		 * Gives the number saveState stores; restoreState maps 0, 1 and 2 back in the same order,
		 * so the two must change together.
		 */
		int toInteger() {
			int result;
			
			switch (this) {
				case ALPHA_CHOOSE:
					result = 0;
					break;
				case WORD_SELECT:
					result = 1;
					break;
				case THINKING:
					result = 2;
					break;
				default:
					result = -1;
			}
			
			return result;
		}
	};
	
	/**
	 * Fewest cells a dragged selection needs before onTouchEvent reports it as a word.
	 */
	private static final int MIN_WORD_SIZE = 2;
	
	/*
	  	Field cubeNo holds the index of the cube image drawn under
	  	each cell's letter, see getCube().
	 */

	private char[] field;
	/**
	 * Kept at 0 for empty cells and set to a random 1 to 4 when a letter appears, so each letter
	 * keeps the same variant across redraws.
	 */
	private int[] cubeNo;
	/**
	 * Edge length of one cell in pixels, set by onMeasure; touch coordinates are divided by it to
	 * find the cell.
	 */
	private int cellSize;
	private Timer arrowHlTimer;    // Timer for arrows highlight   		 
	/**
	 * Fires onWordMeaning 800 ms after a press on row 2 if the finger is still down; it is
	 * replaced on each such press and cancelled on release.
	 */
	private Timer longKeyTimer;
	private OnWordSelectedListener onWordSelected;
	private OnChooseAlphaListener onChooseAlpha;
	private OnDropSelectionListener onDropSelection;
	private OnWordMeaningListener onWordMeaning;
	
	/**
	 * True once a drag has added a cell in WORD_SELECT; a release without it is handled as a plain
	 * tap.
	 */
	private boolean isMoved;
	/**
	 * Set while a finger rests on the view in ALPHA_CHOOSE or on a non-letter cell in WORD_SELECT;
	 * onDraw highlights the touched cell or row while it holds, and the long-press task checks it.
	 */
	private boolean isDown;
	private boolean drawUpperAndBottomLines;
	public Status status;
	/**
	 * Cells of the word being dragged, in drag order; getSelectedWord reads them in this order.
	 */
	private ArrayList<Coords> selectedCells;
	private ArrayList<Coords> hlWord; // Used to draw arrows after word apply. 
	/**
	 * Word placed in row 2 by setFirstMoveWord, and the word passed to onWordMeaning.
	 */
	private String firstMoveWord;
	/**
	 * Shared by all views to pick cube variants 1 to 4.
	 */
	public static Random random = new Random();
	
	public Coords getNewAlphaCoords() {
		return newAlphaCoords;
	}

	public Status getStatus() {
		return status;
	}

	public AlphaFieldView(Context context) {
		super(context);
		initField();
	}

	public AlphaFieldView(Context context, AttributeSet attributes) {
		super(context, attributes);
		initField();
	}

	public AlphaFieldView(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, defStyle);
		initField();
	}
	
	/**
	 * Writes the grid, first word, status, pending letter and both coordinate lists under keys
	 * built from prefixString; each list is stored as a size key plus one X and one Y key per
	 * index, e.g. prefix.hlWordX0. The caller owns the editor and must commit or apply it.
	 */
	void saveState(String prefixString, SharedPreferences.Editor ed) {
		ed.putString(prefixString + ".field", new String(field));
		ed.putString(prefixString + ".firstMoveWord", firstMoveWord);
		ed.putInt(prefixString + ".status", status.toInteger());
		ed.putInt(prefixString + ".newAlphaCoordsX", newAlphaCoords.x);
		ed.putInt(prefixString + ".newAlphaCoordsY", newAlphaCoords.y);
		// The pending letter is stored as its int char code; restoreState casts it back.
		ed.putInt(prefixString + ".newAlpha", newAlpha);
		if (hlWord != null) {
			ed.putInt(prefixString + ".hlWord.size", hlWord.size());
			for (int i = 0; i < hlWord.size(); ++i) {
				ed.putInt(prefixString + ".hlWordX" + i, hlWord.get(i).x);
				ed.putInt(prefixString + ".hlWordY" + i, hlWord.get(i).y);
			}
		} else {
			ed.putInt(prefixString + ".hlWord.size", 0);
		}
		if (selectedCells != null) {
			ed.putInt(prefixString + ".selectedCells.size", selectedCells.size());
			for (int i = 0; i < selectedCells.size(); ++i) {
				ed.putInt(prefixString + ".selectedCellsX" + i, selectedCells.get(i).x);
				ed.putInt(prefixString + ".selectedCellsY" + i, selectedCells.get(i).y);
			}
		} else {
			ed.putInt(prefixString + "selectedCells.size", 0);
		}
	}
	
	/**
	 * Reverses saveState; it must run after initField because it writes into cubeNo and
	 * newAlphaCoords rather than replacing them. Missing keys give an empty grid, -1 coordinates
	 * and no list entries.
	 */
	void restoreState(String prefixString, SharedPreferences sp) {
		// The default is 25 spaces, one per cell, i.e. an empty grid.
		String savedString = sp.getString(prefixString + ".field", 
				"                         ");
		field = savedString.toCharArray();
		for (int i = 0; i < 25; ++i) {
			// Cube variants are not saved, so each letter gets a fresh random 1 to 4 and each
			// empty cell gets 0.
			cubeNo[i] =  field[i] != ' ' ? random.nextInt(4) + 1 : 0;
		}

		firstMoveWord = sp.getString(prefixString + ".firstMoveWord", "");

		// Getting status from shared preferences.
		switch (sp.getInt(prefixString + ".status", 0)) {
			case 0:
				status = Status.ALPHA_CHOOSE;
				break;
			case 1:
				status = Status.WORD_SELECT;
				break;
			case 2:
				status = Status.THINKING;
				break;
		}

		newAlphaCoords.x = sp.getInt(prefixString + ".newAlphaCoordsX", -1);
		newAlphaCoords.y = sp.getInt(prefixString + ".newAlphaCoordsY", -1);
		newAlpha = (char) sp.getInt(prefixString + ".newAlpha", 0);

		// Restoring the highlighted word arrows.
		int hlWordSize = sp.getInt(prefixString + ".hlWord.size", 0);
		if (hlWordSize > 0) {
			hlWord = new ArrayList<Coords>();
			for (int i = 0; i < hlWordSize; ++i ) {
				int x = sp.getInt(prefixString + ".hlWordX" + i, 0);
				int y = sp.getInt(prefixString + ".hlWordY" + i, 0);
				hlWord.add(new Coords(x, y));
			}
			// Restored arrows fade after three seconds like those set by addWord; the task runs on
			// the timer's thread, so it redraws through postInvalidate.
			arrowHlTimer = new Timer();
			arrowHlTimer.schedule(
					new TimerTask() {
						@Override
						public void run() {
							// A tap may have dropped the arrows already.
							if (hlWord != null) hlWord.clear();
							postInvalidate();
						}		
					}, 3000
			);
		}
		
		// Restoring selected cells
		// of word being currently created.
		int selectedCellsSize = sp.getInt(prefixString + ".selectedCells.size", 0);
		if (selectedCellsSize > 0) {
			selectedCells = new ArrayList<Coords>();
			for (int i = 0; i < selectedCellsSize; ++i) {
				int x = sp.getInt(prefixString + ".selectedCellsX" + i, 0);
				int y = sp.getInt(prefixString + ".selectedCellsY" + i, 0);
				selectedCells.add(new Coords(x, y));
			}
		}
	}

	/// Bitmap containing left arrow
	public static Bitmap left_arrow = null;
	
	/// Bitmap containing right arrow
	public static Bitmap right_arrow = null;
	
	/// Bitmap containing up arrow
	public static Bitmap up_arrow = null;
	
	/// Bitmap containing down arrow
	public static Bitmap down_arrow = null;

	/// Bitmap containing cube image 0
	public static Bitmap cube_00 = null;
	
	/// Bitmap containing cube image 1, left variant
	public static Bitmap cube_01_l = null;	
	
	/// Bitmap containing cube image 1, right variant
	public static Bitmap cube_01_r = null;
	
	/// Bitmap containing cube image 2, left variant
	public static Bitmap cube_02_l = null;
	
	/// Bitmap containing cube image 2, right variant
	public static Bitmap cube_02_r = null;
	
	/// X offset of the letter center within a cell
	public static int cubeCenterX = 30;
	
	/// Y offset of the letter center within a cell
	public static int cubeCenterY = 23;
	
	
	/**
	 * Cell of the pending letter, or (-1, -1) when none is pending; onDraw and fixNewAlpha both
	 * test x against -1.
	 */
	private Coords newAlphaCoords;
	/**
	 * Reused for every touch event to hold the cell under the finger, so the lists store new
	 * Coords built from it rather than crd itself.
	 */
	private Coords crd;
	/**
	 * Cell of the last press or tap; setNewAlpha places the chosen letter here, so nothing may
	 * change it between onChooseAlpha and setNewAlpha.
	 */
	private int touchedX, touchedY;
	/**
	 * Pending letter, which is not written into field until fixNewAlpha.
	 */
	private char newAlpha;
	
	/**
	 * Shared constructor setup: loads the static arrow and cube bitmaps only for the first view
	 * created, then resets the grid to 25 spaces with no cubes, status ALPHA_CHOOSE, an empty
	 * selection and no highlighted word.
	 */
	private void initField() {
		drawUpperAndBottomLines = false;
		
		/// Loading all needed constants from resources
		if (AlphaFieldView.left_arrow == null) {
			AlphaFieldView.left_arrow = 
				BitmapFactory.decodeResource(getResources(), R.drawable.left);
		}
		if (AlphaFieldView.right_arrow == null) {
			AlphaFieldView.right_arrow = 
				BitmapFactory.decodeResource(getResources(), R.drawable.right);
		}

		if (AlphaFieldView.up_arrow == null) {
			AlphaFieldView.up_arrow =
				BitmapFactory.decodeResource(getResources(), R.drawable.up);
		}
		if (AlphaFieldView.down_arrow == null) {
			AlphaFieldView.down_arrow =
				BitmapFactory.decodeResource(getResources(), R.drawable.down);
		}
		
		if (AlphaFieldView.cube_00 == null) {
			AlphaFieldView.cube_00 =
				BitmapFactory.decodeResource(getResources(), R.drawable.cube_00);
		}
		
		if (AlphaFieldView.cube_01_l == null) {
			AlphaFieldView.cube_01_l =
				BitmapFactory.decodeResource(getResources(), R.drawable.cube_01_l);
		}
		
		if (AlphaFieldView.cube_01_r == null) {
			AlphaFieldView.cube_01_r =
				BitmapFactory.decodeResource(getResources(), R.drawable.cube_01_r);
		}
		
		if (AlphaFieldView.cube_02_l == null) {
			AlphaFieldView.cube_02_l =
				BitmapFactory.decodeResource(getResources(), R.drawable.cube_02_l);  
		}
		
		if (AlphaFieldView.cube_02_r == null) {
			AlphaFieldView.cube_02_r =
				BitmapFactory.decodeResource(getResources(), R.drawable.cube_02_r);
		}
		
		status = Status.ALPHA_CHOOSE;
		
		selectedCells = new ArrayList<Coords>();
		selectedCells.ensureCapacity(25);
		
		field = new char[25];
		cubeNo = new int[25];
		for (int i = 0; i < 25; ++i) {
			field[i] = ' ';
			cubeNo[i] = 0;
		}
		
		firstMoveWord = null;
		
		newAlphaCoords = new Coords();
		hlWord = null;
		onDropSelection = null;
		onWordMeaning = null;
		onChooseAlpha = null;
		
		crd = new Coords();
		isMoved = false;		
	}
			
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		boolean returnValue = true;
		
		if (isEnabled()) {
			
			// Integer division maps a pixel to its cell, e.g. x = 130 with cellSize 60 gives
			// column 2; points right of or below the grid give 5 or more, which the range checks
			// below reject.
			crd.x = (int)(evt.getX() / cellSize);
			crd.y = (int)(evt.getY() / cellSize);
			
			// THINKING rejects every event, so the view takes no part in the gesture.
			if (status == Status.THINKING) {
				return false;
			}
			
			switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMoved = false;
				
				switch (status) {
				case ALPHA_CHOOSE:
					isDown = true;
					touchedX = crd.x;
					touchedY = crd.y;
					
					// Row 2 holds the first word; a press there starts the long-press timer. Its
					// task runs on the timer's thread, so onWordMeaning is called off the UI
					// thread.
					if (touchedY == 2 && onWordMeaning != null) {
						if (longKeyTimer != null) { 
							longKeyTimer.cancel();
							longKeyTimer.purge();
						}
						longKeyTimer = new Timer();
						longKeyTimer.schedule(
								new TimerTask() {

						public void run() {
							if (isDown) {
								onWordMeaning.onWordMeaning(firstMoveWord);
							}
						}
					},
					800);  
				}
				invalidate();
				break;
			case WORD_SELECT:
				// Touching a letter starts a new selection.
				if (crd.x >= 0 && crd.x < 5
						&& crd.y >= 0 && crd.y < 5 
						&& (field[crd.y * 5 + crd.x] != ' '
							|| crd.isEqualTo(newAlphaCoords))) {
					// Only a letter cell or the pending letter's cell can start a word; any
					// earlier selection is replaced.
					selectedCells.clear();
					selectedCells.add(new Coords(crd));
					invalidate();
				} else {
					// A press elsewhere is treated as a tap, which the release path handles like
					// ALPHA_CHOOSE.
					isDown = true;
					touchedX = crd.x;
					touchedY = crd.y;
					invalidate();
				}
				break;
			}
			break;

		case MotionEvent.ACTION_UP:
			isDown = false;
			switch (status) {
			 /*  
			  * finally clears acquired list and if selection is long enough 
			  * calls the callback to aplly the word.
			  */
			case WORD_SELECT:
				int s = selectedCells.size();
				// A drag of at least MIN_WORD_SIZE cells is applied only if it passes through the
				// pending letter; a drag over old letters alone is dropped and reports nothing.
				if (isMoved && s >= MIN_WORD_SIZE) {
					// Only the cell under the finger is redrawn here.
					Rect r = new Rect();
					r.left = crd.x * cellSize;
					r.top = crd.y * cellSize;
					r.right = r.left + cellSize;
					r.bottom = r.top + cellSize;

					invalidate(r);

					if (selectedCells.contains(newAlphaCoords)) {
						if (onWordSelected != null) {
							onWordSelected.onWordSelected(getSelectedWord());
						}
					} else {
						dropSelection();
					}
					break;
				} else {
					invalidate();
					if (s > 1 && s < MIN_WORD_SIZE) {
						dropSelection();
						break;
					} else {
						// Record the released cell so the fall-through into ALPHA_CHOOSE treats
						// the tap as a cell choice.
						touchedX = crd.x;
						touchedY = crd.y;						
					}
				}
				// A plain tap drops the new alpha and is handled as in ALPHA_CHOOSE.
			/**
			 * 1) allows user to drop new alpha or not;
			 * 2) drops selection in case of one-letter move
			 */
			case ALPHA_CHOOSE:
				// A tap always discards the selection and the pending letter, then for an
				// acceptable cell outside row 2 asks the host for a letter; onChooseAlpha is
				// called without a null check, so it must be set before such taps.
				dropSelection();

				clearNewAlpha();

				if (touchedX >= 0 && touchedX <= 4 
						&& touchedY >= 0 && touchedY <= 4) {					
					if (touchedY != 2) {
						if (isCellAcceptable(touchedX, touchedY)) {
							selectedCells.clear();
							onChooseAlpha.onChooseAlpha();
							hlWord = null; // Drop off arrows before selecting symbol
																		 
						}
					} else {
						// Releasing on row 2 cancels the word-meaning timer; isDown is already
						// false, so a task that fires late still does nothing.
						if (longKeyTimer != null) {
							longKeyTimer.cancel();
							longKeyTimer.purge();
						}
					}
				}
				break;
			case THINKING:
				returnValue = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			switch (status) {
			case WORD_SELECT:				
				// A drag extends the selection only to a neighbour of its last cell that lies
				// inside the grid, is not yet chosen and holds a letter or the pending one, so no
				// cell appears twice.
				if (selectedCells.size() > 0
						&& crd.x >= 0 && crd.x < 5
						&& crd.y >= 0 && crd.y < 5 
						&& crd.isNextTo(selectedCells.get(selectedCells.size() - 1))
						&& selectedCells.indexOf(crd) == -1
						&& (field[crd.y * 5 + crd.x] != ' '
								|| crd.isEqualTo(newAlphaCoords))) {
					selectedCells.add(new Coords(crd));
					isMoved = true;
					invalidate();
				}
				break;
			case THINKING:
				returnValue = false;
			};
			break;
			
		default:
			returnValue = false;
		}
		} else {
			returnValue = false;
		}
		
		return returnValue;
	}
	
	void setOnWordSelectListener(OnWordSelectedListener l) {
		onWordSelected = l;
	}
	
	/// Checks if the cell is adjacent to field stones, has no letter within.
	boolean isCellAcceptable(int x, int y) {
		// Row-major index; the x and y bounds keep each neighbour test inside the grid and in the
		// same row, e.g. x = 0, y = 1 gives p = 5 and tests 10, 0 and 6 but not 4, which ends row
		// 0. The pending letter is not in field, so it neither fills nor supports a cell.
		int p = y * 5 + x;
		return (field[p] == ' ' &&
				(y < 4 && field[p + 5] != ' ' || 
				y > 0 && field[p - 5] != ' ' ||
				x < 4 && field[p + 1] != ' ' ||
				x > 0 && field[p - 1] != ' '));
	}
    
	/**
	 * Sets the alpha to the target position on field.
	 * Does not modify the field array!
	 */
	void setNewAlpha(char alpha) {
		// A char of 0 means no letter was chosen and changes nothing; otherwise the letter goes to
		// the last touched cell with a random cube and word selection begins.
		if (alpha > 0) {
			newAlphaCoords.setXY(touchedX, touchedY);
			newAlpha = alpha;
			cubeNo[touchedY * 5 + touchedX] = random.nextInt(4) + 1; 
			
			status = Status.WORD_SELECT;
			invalidate();
		}
	}
	
  	/// Sets the listener for long touch action evoking the word meaning window
	void setOnWordMeaningListener(OnWordMeaningListener lst) {
		onWordMeaning = lst;
	}
	
	void setOnChooseAlphaListener(OnChooseAlphaListener lst) {
		onChooseAlpha = lst;
	}
	
	/**
	 * Takes the other view's grid, lists, coordinates and first word by reference, so both views
	 * then share and change the same objects; cubeNo and newAlpha are not taken.
	 */
	void copyFromClass(AlphaFieldView lfv) {
		field = lfv.field;
		newAlphaCoords = lfv.newAlphaCoords;
		hlWord = lfv.hlWord;
		selectedCells = lfv.selectedCells;
		firstMoveWord = lfv.firstMoveWord;
		status = lfv.status;
	}
	
	/** 
	 * Makes appropriate word from list of letters.
	 */
	String getSelectedWord() {
		// Joins letters in drag order, reading the pending cell from newAlpha since field holds a
		// space there, e.g. K, space, T across row 1 with pending A at (1,1) gives KAT.
		String word = new String();
		for (Coords c : selectedCells) { 
			word += c.isEqualTo(newAlphaCoords) ? newAlpha : field[c.y * 5 + c.x];
		}			
		return word;
	}
	
	/**
	 * Maps 1 to 4 to the left and right variants of two cubes; any other value, including 0, gives
	 * cube_00.
	 */
	public static Bitmap getCube(int n) {
		Bitmap bitmap;
		switch (n) {
		case 1:
			bitmap = cube_01_l;
			break;
		case 2:
			bitmap = cube_01_r;
			break;
		case 3:
			bitmap = cube_02_l;
			break;
		case 4:
			bitmap = cube_02_r;
			break;
		default:
			bitmap = cube_00;
		}		
		
		return bitmap;		
	}
	
	/**
	 * postInvalidate lets this be called from any thread.
	 */
	void setDrawUpperAndBottomLines(boolean f) {
		drawUpperAndBottomLines = f;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paints grid lines, cell tints, cubes with letters, the pending letter, arrows and
		// finally the press highlight, so later layers cover earlier ones.
		Paint mPaint = new Paint();
		Paint gridPaint = new Paint();
		int a = 0;

		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(getResources().getColor(R.color.grid_color));
		gridPaint.setStrokeWidth(2);

		int color = 0;
		float letterHeight;
		letterHeight = cellSize / 2f;

		mPaint.setTextSize(letterHeight);
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTypeface(Typeface.SERIF);

		RectF r = new RectF();
		Coords c = new Coords();

		for (int i = 0; i <= 5; ++i) {
			a = cellSize * i;
			// Outer lines move one pixel inward so the 2-pixel stroke stays inside the view; outer
			// horizontal lines appear only when drawUpperAndBottomLines is set.
			int o = i == 0 ? 1 : ((i == 5) ? -1 : 0);

			canvas.drawLine(a + o, 0, a + o, getHeight(), gridPaint);

			if (o == 0 || drawUpperAndBottomLines) {
				canvas.drawLine(0, a + o, getWidth(), a + o, gridPaint);
			}
		}
		for (int i = 0; i < 5; ++i) {
			for (int j = 0; j < 5; ++j) {
				c.setXY(j, i);
				// Selected cells are green, or red when also in the last applied word; unselected
				// cells of that word are pink, and empty cells that may take a letter get a faint
				// white only while the view is enabled.
				if (!selectedCells.contains(c)) {
					if (hlWord != null && hlWord.contains(c)) {
						color = Color.argb(160, 255, 160, 160);
					} else {
						if (isCellAcceptable(j, i) && isEnabled()) {
							color = Color.argb(55, 255, 255, 255);
						} else {
							color = 0;
						}
					}
				} else {
					if (hlWord != null && hlWord.contains(c)) {
						color = Color.argb(160, 255, 100, 100);
					} else {
						color = Color.argb(160, 160, 255, 160);
					}
				}

				// Cell rectangle inset by one pixel on each side, clear of the grid lines.
				r.left = cellSize * j + 1;
				r.top = cellSize * i + 1;
				r.right = r.left + cellSize - 2;
				r.bottom = r.top + cellSize - 2;
				mPaint.setColor(color);
				if (color != 0) {
					canvas.drawRect(r, mPaint);
				}
				// making cube drawn

				int p = i * 5 + j;
				if (field[p] != ' ') {
					mPaint.setColor(Color.rgb(50, 40, 10));
					canvas.drawBitmap(getCube(cubeNo[p]), r.left - 1, r.top, mPaint);
					// Letters sit at the fixed pixel offsets cubeCenterX and cubeCenterY plus half
					// the text size; with cellSize 60 the text is 30 px and the baseline lands 38
					// px below the cell top.
					canvas.drawText(field, p, 1, r.left + cubeCenterX, r.top + cubeCenterY + letterHeight / 2,
							mPaint);

				}
			}
		}
		
		// The pending letter is drawn in red after the grid letters, over whatever its cell holds.
		if (newAlphaCoords.x != -1) {	
			mPaint.setColor(Color.rgb(200, 0, 0));
			int p = newAlphaCoords.y * 5 + newAlphaCoords.x;
			int x = newAlphaCoords.x * cellSize, y = newAlphaCoords.y * cellSize + 1;
			canvas.drawBitmap(getCube(cubeNo[p]), x, y, mPaint);
			canvas.drawText(new char[] { newAlpha }, 0, 1, x + 1 + cubeCenterX, y + cubeCenterY + letterHeight / 2, mPaint);
		}
		
		if (status != Status.THINKING && selectedCells.size() > 1) {
			drawArrows(selectedCells, canvas);
		}

		if (hlWord != null && hlWord.size() > 1) {
			drawArrows(hlWord, canvas);
		}
		
		// The press highlight covers one cell, or all of row 2 when that row is pressed.
		if (isDown) {
			mPaint.setColor(getResources().getColor(R.color.highlight));
			if (touchedY != 2) {
				r.left = touchedX * cellSize + 1;
				r.top = touchedY * cellSize + 1;
				r.right = r.left + cellSize - 2;
				r.bottom = r.top + cellSize - 2;
				canvas.drawRect(r, mPaint);
			} else {
				r.left = 0;
				r.top = cellSize * 2;
				r.right = r.left + cellSize * 5;
				r.bottom = r.top + cellSize;
				canvas.drawRect(r, mPaint);
			}
		}				
	}
	
	/**
	 * Empties the selection, tells the drop listener if one is set, and redraws.
	 */
	void dropSelection() {		
		selectedCells.clear();
		if (onDropSelection != null) {
			onDropSelection.onDropSelection();
		}
		invalidate();			
	}
	
	/**
	 * Commits the pending letter into field and marks none pending, where clearNewAlpha discards
	 * it instead; both return to ALPHA_CHOOSE.
	 */
	void fixNewAlpha() {
	    if (newAlphaCoords.x != -1) {
	        field[newAlphaCoords.y * 5 + newAlphaCoords.x] = newAlpha;
	        newAlphaCoords.setXY(-1, -1);
	    }
	    
	    status = Status.ALPHA_CHOOSE;
	}
	
	void clearNewAlpha() {
        newAlphaCoords.setXY(-1, -1);
	    status = Status.ALPHA_CHOOSE;
	}

	/**
	 * Draws one arrow per step between consecutive cells, centred on the border they share: a
	 * horizontal step sits on the line between the columns at cubeCenterY + 4 into the row, a
	 * vertical step mid-column on the line between the rows. E.g. (1,2) to (2,2) with cellSize 60
	 * centres a right arrow at (120, 147).
	 */
	void drawArrows(ArrayList<Coords> list, Canvas canvas) {
		Paint paint = new Paint();
		
		for (int p = 0; p < list.size() - 1; ++p) {
			Coords crd0 = list.get(p), crd1 = list.get(p + 1);
			Bitmap arrow = null;

			int dx = crd1.x - crd0.x;
			int dy = crd1.y - crd0.y;
			
			// Taking the larger coordinate gives the shared border whichever way the step goes.
			float x = cellSize * (dx < 0 ? crd0.x : crd1.x);
			float y = cellSize * (dy < 0 ? crd0.y : crd1.y);
			
			if (dx < 0) {
				arrow = AlphaFieldView.left_arrow;
			} else if (dx > 0) {
				arrow = AlphaFieldView.right_arrow;
			} else if (dy < 0) {
				arrow = AlphaFieldView.up_arrow;
			} else if (dy > 0) {
				arrow = AlphaFieldView.down_arrow;
			}
			
			if (dy == 0) {
				y += AlphaFieldView.cubeCenterY + 4;
			}
			if (dx == 0) {
				x += cellSize / 2;				
			}
						
			canvas.drawBitmap(arrow, 
				x - arrow.getWidth() / 2,
				y - arrow.getHeight() / 2,
				paint);
		}
	}
	
	@Override
	protected void onMeasure(int w, int h) {
		// Makes the view square on the smaller offered side, trimmed to a multiple of 5, e.g. 483
		// gives cellSize 96 and 480 pixels; below 175 it uses 35-pixel cells and 175 pixels
		// whatever the offer.
		super.onMeasure(w, h);

		int x = MeasureSpec.getSize(w);
		int y = MeasureSpec.getSize(h);
		int r;

		if (x < y) {
			r = x;
		} else {
			r = y;
		}

		if (r >= 175) {
			cellSize = r / 5;
			r -= r % 5;
		} else {
			cellSize = 35; 
			r = 175;
		}

		setMeasuredDimension(r, r);
	}
	
	public interface OnWordSelectedListener {
		public void onWordSelected(String selectedWord);
	}

	public interface OnDropSelectionListener {
		public void onDropSelection();
	}

	public interface OnWordMeaningListener {
		void onWordMeaning(String word);
	}

	public interface OnChooseAlphaListener {
		public void onChooseAlpha();
	}
	
	void setOnDropSelectionListener(OnDropSelectionListener lst) {
		onDropSelection = lst;
	}
	
	/**
	 * Returns the live array, so writes to it change the grid.
	 */
	char[] getField() {
		return field;
	}
	
	/**
	 * THINKING blocks touch input; leaving it always sets ALPHA_CHOOSE, even if WORD_SELECT was
	 * active before.
	 */
	synchronized void setThinkingStatus(boolean f) {	
		if (f) {
			status = Status.THINKING;
			invalidate();
		} else {
			status = Status.ALPHA_CHOOSE;
			invalidate();
		}
	}

	/**
	 * Returns the live list, so changes to it alter the selection.
	 */
	ArrayList<Coords> getSelectedCells() {
		return selectedCells;
	}
	
	/// Adds a new word to field and highlights it with view functions.
	void addWord(Word word) {
		/// A null word only clears the highlighting.
		if (word != null) {
			// Writes the word's letters upper-cased into its cells in order, so word.word needs a
			// character for each entry of word.crd.
			String wordStr = word.word.toUpperCase();
			int sym = 0;
			for (Coords crd0 : word.crd) {
				field[crd0.y * 5 + crd0.x] = wordStr.charAt(sym++);
			}
						
			// hlWord becomes word.crd itself, so the timer's clear also empties that list;
			// cancelling the old timer leaves only the latest word's three-second fade.
			this.hlWord = word.crd;
			if (arrowHlTimer != null) 
				arrowHlTimer.cancel();
			arrowHlTimer = new Timer();
			arrowHlTimer.schedule(
				new TimerTask() {
				
					@Override
					public void run() {
						// A tap may have dropped the arrows already.
						if (hlWord != null) hlWord.clear();
						postInvalidate();
					}					
				}, 3000);
			} else {
				if (hlWord != null) {
					hlWord.clear();
				}
			}
	}

	/**
	 * Starts a new game grid: all cells become empty, then the first five letters of str,
	 * upper-cased, go into row 2 (indices 10 to 14), so str needs at least five characters.
	 * Selection and highlight are cleared.
	 */
	void setFirstMoveWord(String str) {
        // Filling whole field with space. Useful when reset occured.
        System.arraycopy("                         ".toCharArray(), 0, field, 0, 25);
        firstMoveWord = str;              

        {
        char chr[] = firstMoveWord.toUpperCase().toCharArray(); 
        System.arraycopy(chr, 0, field, 10, 5);
        }
        
        status = Status.ALPHA_CHOOSE;
		if (selectedCells != null) {
			selectedCells.clear();
		}
		if (hlWord != null) {
			hlWord.clear();
		}
		
		/// Only the cells of the first word get cubes
		for (int i = 0; i < 25; ++i) {
			cubeNo[i] = i < 10 || i >= 15 ?
					0 :
					random.nextInt(4) + 1; 
		}

		invalidate();		
	}
	
	String getFirstMoveWord() {
		return firstMoveWord;
	}
}
