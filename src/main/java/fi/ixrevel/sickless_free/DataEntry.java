/*
 * Holds one saved measurement record: BMI, weight and waistline values plus fields prefixed ui,
 * activity and smoking codes, and two long dates. DataStore writes and reads these fields in
 * constructor order.
 */
package fi.ixrevel.sickless_free;

public final class DataEntry {
	public DataEntry(double BMI, String uiBMI, int weight, int uiWeight, int waistline, String uiWaistline, 
							int physicalActivity, int smoke, long quitDate, long entryDate) {

		this.bmi = BMI;
		this.uiBmi = uiBMI;
		this.weight = weight;
		this.uiWeight = uiWeight;
		this.waistline = waistline;
		this.uiWaistline = uiWaistline;
		this.physicalActivity = physicalActivity;
		this.smoke = smoke;
		this.quitDate = quitDate;
		this.entryDate = entryDate;
		
	}
	
	public double bmi;
	public String uiBmi;
	public int weight;
	public int uiWeight;
	public int waistline;
	public String uiWaistline;
	public int physicalActivity;
	public int smoke;
	public long quitDate;
	public long entryDate; 
}
