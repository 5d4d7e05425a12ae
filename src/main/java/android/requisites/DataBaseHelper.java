/*
 * Gives read-only access to a prebuilt SQLite database shipped in the app's assets. createDataBase
 * first tries to open the file at DB_Path plus DB_Name. Only when that fails does it copy the
 * asset of the same name there and open the copy. The handle goes into DataBaseInst, which
 * getEntries, isReady and close then share; createDataBase must run before queries, since those
 * methods use the handle without a null check.
 */
package android.requisites;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper
{
	private final String TAG = "DataBaseHelper";      
	private final Context ContextInst;
	
	private SQLiteDatabase DataBaseInst;
	private String DB_Path;
	private String DB_Name;
	
	/**
	 * path is joined to name with no separator added, so it must end with one, e.g. "dir/" +
	 * "app.db"; the schema version is fixed at 1.
	 */
	public DataBaseHelper( Context context, String path, String name)
	{
	    super(context, name, null, 1);	    
	    
		
		this.ContextInst = context;
		DB_Path = path;
		DB_Name = name;
		
		}	

	public void createDataBase()
	{
		
		boolean dbExist = checkDataBase();
		if(!dbExist)
			{
		    // Called before the copy starts; the handle it returns is not kept.
		    this.getReadableDatabase();
		    try
		    	{
		        InputStream myInput = ContextInst.getAssets().open(DB_Name);
		        String outFileName = DB_Path + DB_Name;
		        OutputStream myOutput = new FileOutputStream(outFileName);
		        // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which ends
		        // the loop.
		        byte[] buffer = new byte[1024];
		        int length;
		        while ((length = myInput.read(buffer)) > 0)
		        	{
		            myOutput.write(buffer, 0, length);
		            }
		        myOutput.flush();
		        myOutput.close();
		        myInput.close();
		        DataBaseInst = SQLiteDatabase.openDatabase(DB_Path + DB_Name, null, SQLiteDatabase.OPEN_READONLY);
		        
		    	}
		    catch ( Exception e)
		    {
		        // A failure while opening the asset, copying or opening the copy is only logged,
		        // and DataBaseInst keeps whatever value it had, so isReady and getEntries cannot
		        // be relied on afterwards.
		        Log.e(TAG, "createDataBase Exception: " + e);
		    }
			}
		}

	/**
	 * Reports whether the file opens read-only; a successful open also stores the handle, so
	 * createDataBase skips the copy and keeps this connection.
	 */
	private boolean checkDataBase()
	{
	    boolean checkDB = true;
	    try
	    	{
	        DataBaseInst = SQLiteDatabase.openDatabase(DB_Path + DB_Name, null, SQLiteDatabase.OPEN_READONLY);
	    	} 
	    catch ( SQLiteException e )
	    	{
	        Log.e("TestAPP", "DataBaseHelper.checkDataBase(): Exception = " + e );
	        checkDB = false;
	        }
	    return checkDB;
	}

	@Override
	public synchronized void close()
	{
	    if (DataBaseInst != null)
	        DataBaseInst.close();
	    super.close();	
	}

	/**
	 * Both callbacks are empty because the schema and rows come from the copied asset, not from
	 * SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db){}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion){}
	
	public Cursor getEntries( String SQL)
		{
		return DataBaseInst.rawQuery( SQL, null);
		}
	
	public boolean isReady()
		{
		return DataBaseInst.isOpen();		
		}
	
	}
