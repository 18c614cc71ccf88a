package obvevan.kalendar.calendar.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbHandler extends SQLiteOpenHelper {
	
    public DbHandler(Context context) {
		// Raising the version number runs onUpgrade, which at present changes nothing.
		super(context, "DateInfo.db", null, 4);
    }

    /**
     * Menambahkan data baru ke database.
     * @return ID row yang baru dibuat.
     */
    public long insertDate(DateInfo dateInfo){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("b", dateInfo.getDay()); // DAY
        values.put("fmonth", dateInfo.getMonth()); // MONTH
        values.put("fyear", dateInfo.getYear()); // YEAR
        values.put("e", dateInfo.getNote()); // NOTE
        values.put("f", dateInfo.getFlag()); // FLAG
        return db.insert("a", null, values);
    }

    /**
     * Menghapus data dari database
     * @param id ID yang akan dihapus
     * @return Jumlah row yang berhasil dihapus
     */
    public Integer deleteById(Integer id){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("a",
               "a = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Ambil data berdasarkan bulan & tahun
     * @param month Bulan
     * @param year Tahun
     * @return ArrayList berisi DateInfo yang cocok
     */
    public ArrayList<DateInfo> queryByMonth(int month, int year) {   
        StringBuilder sb = new StringBuilder();
        sb.append("select * from a where fmonth=").append(month)
          .append(" and fyear=").append(year).append(" order by b asc");
        return queryList(sb.toString());
    }

    /**
     * Ambil data berdasarkan tahun
     * @param year Tahun
     * @return ArrayList berisi DateInfo
     */
    public ArrayList<DateInfo> queryByYear(int year){   
        StringBuilder sb = new StringBuilder();
        sb.append("select * from a where fyear=").append(year).append(" order by b asc");
        return queryList(sb.toString());
    }

    /**
     * Ambil data berdasarkan ID (primary key)
     * @param id ID
     * @return DateInfo atau null
     */
    public DateInfo queryById(int id){   
        // With the id as primary key at most one row matches. The object stays null when none
        // does.
        DateInfo dateInfo = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from a where a=" + id;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    dateInfo = new DateInfo();
                    dateInfo.setId(cursor.getInt(0));
                    dateInfo.setDay(cursor.getInt(1));
                    dateInfo.setMonth(cursor.getInt(2));
                    dateInfo.setYear(cursor.getInt(3));
                    dateInfo.setNote(cursor.getString(4));
                    dateInfo.setFlag(cursor.getInt(5));
                } catch (Exception e) {
                    // skip row error
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return dateInfo;
    }

    /**
     * Ambil data berdasarkan day+month+year
     * @return DateInfo atau null
     */
    public DateInfo queryByDate(int day, int month, int year) {   
        DateInfo dateInfo = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from a where b=" + day + 
                             " and fmonth=" + month + 
                             " and fyear=" + year;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    dateInfo = new DateInfo();
                    dateInfo.setId(cursor.getInt(0));
                    dateInfo.setDay(cursor.getInt(1));
                    dateInfo.setMonth(cursor.getInt(2));
                    dateInfo.setYear(cursor.getInt(3));
                    dateInfo.setNote(cursor.getString(4));
                    dateInfo.setFlag(cursor.getInt(5));
                } catch (Exception e) {
                    // skip row error
                }
            } while (cursor.moveToNext());
        }

        cursor.close();        
        db.close();

        return dateInfo;
    }

    /**
     * Ambil list DateInfo berdasarkan query custom
     * @param selectQuery SQL query
     * @return ArrayList<DateInfo>
     */
    public ArrayList<DateInfo> queryList(String selectQuery) {
        ArrayList<DateInfo> dates = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Returns an empty list, never null, when nothing matches. Rows that throw are logged and
        // left out.
        if (cursor.moveToFirst()) {
            do {
                try {
                    DateInfo dateInfo = new DateInfo();
                    dateInfo.setId(cursor.getInt(0));
                    dateInfo.setDay(cursor.getInt(1));
                    dateInfo.setMonth(cursor.getInt(2));
                    dateInfo.setYear(cursor.getInt(3));
                    dateInfo.setNote(cursor.getString(4));
                    dateInfo.setFlag(cursor.getInt(5));
                    dates.add(dateInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return dates;
    }
    
    /**
     * Dipanggil saat pertama kali database dibuat
     */
    @Override
	public void onCreate(SQLiteDatabase db){
		db.execSQL("create table a " 
				+ "(a integer primary key AUTOINCREMENT,"
				+ "b integer," 
				+ "fmonth integer,"
				+ "fyear integer," 
				+ "e text,"
				+ "f integer)");
	}
    
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
        // Bisa diisi logic upgrade jika diperlukan
	}

    /**
     * Update data di database
     * @param d DateInfo dengan ID yang akan diupdate
     * @return jumlah row yang terupdate
     */
    public int updateDate(DateInfo d){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("a", d.getId());
        values.put("b", d.getDay());
        values.put("fmonth", d.getMonth());
        values.put("fyear", d.getYear());
        values.put("e", d.getNote());
        values.put("f", d.getFlag());
        return db.update("a", 
                values, 
                "a = ? ",
                new String[] { Integer.toString(d.getId()) });
    }
}
