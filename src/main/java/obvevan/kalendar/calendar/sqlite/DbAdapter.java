/*
 * Thin layer over DbHandler that turns its row IDs and counts into booleans and shifts 0-based
 * Calendar months up by one before month queries.
 */
package obvevan.kalendar.calendar.sqlite;

import android.content.Context;

import java.util.List;

public class DbAdapter {

	private final DbHandler handler;

	public DbAdapter(Context context){
		handler = new DbHandler(context);
	}

	/**
	 * For example, March, which is Calendar month 2, is queried as 3.
	 */
	public static int toDbMonth(int calendarMonth) {
		return calendarMonth + 1;
	}

	public boolean addDate(DateInfo dateInfo){
		long insertId = handler.insertDate(dateInfo);
		// SQLiteDatabase.insert returns -1 on failure and the new row ID otherwise.
		return insertId >= 0;
	}

	public boolean deleteDate(DateInfo dateInfo){
		// A count of zero means no row had this ID.
		if (handler.deleteById(dateInfo.getId()) == 0){
			return false;
		}
		return true;
	}
	
	public boolean deleteDateById(int id){
		if(handler.deleteById(id) == 0){
			return false;
		}
		return true;
	}

	public DateInfo findDate(int day, int month, int year) {
		return handler.queryByDate(day, toDbMonth(month), year);
	}
	
	public DateInfo getDateById(int id) {
		return handler.queryById(id);
	}
	
	public List<DateInfo> getDatesByMonth(int month, int year) {
		return handler.queryByMonth(toDbMonth(month), year);
	}
	
	public List<DateInfo> getDatesByYear(int year) {
		return handler.queryByYear(year);
	}
	
	public boolean updateDate(DateInfo dateInfo){
		int rowsAffected = handler.updateDate(dateInfo);
		return rowsAffected > 0;
	}
}
