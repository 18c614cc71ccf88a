/*
 * Plain data holder for one stored date entry: id, day, month, year, note text, flag and status,
 * each with a getter and setter.
 */
package obvevan.kalendar.calendar.sqlite;

public class DateInfo {

	private String note;
	private int	day;
	/**
	 * Starts at 1, and DbHandler neither writes nor reads status, so entries loaded from the table
	 * keep this default.
	 */
	private int	status=1;
	private int	year;
	private int	id;
	private int	flag;
	private int	month;

	public DateInfo() {
	}

	public int getFlag() {
		return flag;
	}
	public int getDay() {
		return day;
	}
	public int getId() {
		return id;
	}
	public int getMonth() {
		return month;
	}
	public String getNote() {
		return note;
	}
	public int getStatus() {
		return status;
	}
	public int getYear() {
		return year;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setDay(int day){
		this.day = day;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setYear(int year) {
		this.year = year;
	}
}
