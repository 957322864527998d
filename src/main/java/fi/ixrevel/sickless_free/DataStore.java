/*
 * Keeps the user profile, the list of DataEntry records and derived risk limits in static fields
 * that all screens share, and persists them to one private file. The Application subclass
 * registers itself as the instance in onCreate, and file access goes through its instance methods
 * because that needs a Context. loadSession clears the entries and then reads the file, and
 * saveSession writes every field back in the same fixed order. calculateRiskLimits derives weight
 * and waistline limits from height, unit flag and gender, so those setters should be called before
 * it.
 */
package fi.ixrevel.sickless_free;

import android.app.Application;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

public class DataStore extends Application {

	/**
	 * Base name of the private file; writes go to this name plus ".tmp" and are then renamed onto
	 * it.
	 */
	private static final String FILENAME = "sickless_file";

	/**
	 * Set only in onCreate; getInstance throws IllegalStateException until then.
	 */
	private static DataStore instance = null;

	private static String name = "";
	private static int weight = 0;
	private static int height = 0;
	private static String userWeight = "0";
	private static String userHeight = "0";
	private static int age = 0;
	private static int genderIsMan = 0;
	private static int isImperial = 0;
	private static boolean firstTime = true;
	private static boolean acceptDisclaimerAlways = false;
	private static int ethnicOrigin = 0;
	
	/**
	 * Raw Vector of DataEntry objects; getEntries returns this same object, so changes made
	 * through it are shared.
	 */
	private static Vector entries = new Vector();
	/**
	 * Kept in step with entries by addEntries and deleteEntry, and written to the file as the
	 * record count that readDataFromFile loops over.
	 */
	private static int entriesCount = 0;

	/**
	 * BMI thresholds copied into bmiRiskLimits and used at this scale, so the weight limits
	 * derived from them carry the same scale.
	 */
	private static int[] bmiOthersLimits = {160,175,185,250,300,400};
	
	/**
	 * Waistline thresholds for men and women; calculateRiskLimits divides them by 2.54 when
	 * isImperial is 1.
	 */
	private static int[] waistlineManOthers = { 940, 1020};
	private static int[] waistlineFemaleOthers = { 800, 880};

	/**
	 * These counts size the limit arrays and bound the read loops, while the write loops use array
	 * length, so both sides agree on how many ints there are.
	 */
	private static int weightRiskLimitsCount = 6;
	private static int waistlineRiskLimitsCount = 2;
	private static int bmiRiskLimitsCount = 6;
	
	private static int weightRiskLimits[] = new int[weightRiskLimitsCount];
	private static int waistlineRiskLimits[] = new int[waistlineRiskLimitsCount];
	private static int bmiRiskLimits[] = new int[bmiRiskLimitsCount];
	
	private static int riskValue;
	/**
	 * Persisted launch counter; addStartups stops increasing it at 20.
	 */
	private static int startups = 0;

    public static DataStore getInstance() {
        checkInstance();
        return instance;
    }

    private static void checkInstance() {
        if (instance == null)
            throw new IllegalStateException("Application not created yet!");
    }

    @Override
    public void onCreate() {
      super.onCreate();
      instance = this;
    }
	
	public static void setRiskValue(int val){riskValue=val;}
	public static int getRiskValue(){return riskValue;}
	
	public static void setName(String str){name=str;}
	public static String getName(){return name;}

	public static Vector getEntries(){
		return entries;
	}

	public static int getEntriesCount(){
		return entriesCount;
	}

	/**
	 * Appends and increments entriesCount together, so the saved count matches the records
	 * written.
	 */
	public static void addEntries(DataEntry dataEntry){
		entriesCount++;
		entries.addElement(dataEntry);
	}
	
	/**
	 * Inserting at index and then removing the shifted old element at index+1 replaces it in
	 * place, leaving size and entriesCount unchanged; an index at or past the size is ignored.
	 */
	public static void replaceEntry(DataEntry dataEntry, int index){
		if(index < entries.size()){
			entries.insertElementAt(dataEntry,index);
			entries.removeElementAt(index+1);
		}
	}
	
	/**
	 * entriesCount is decremented only when an element is actually removed, so an index at or past
	 * the size changes nothing.
	 */
	public static void deleteEntry(int _index){
		if(_index < entries.size()){
			entriesCount--;		
			entries.removeElementAt(_index);
		}
	}
	
	/**
	 * Refills bmiRiskLimits, derives one weight limit per BMI limit from the current height and
	 * unit flag, then picks waistline limits by gender. Results stay in the static arrays until
	 * the next save writes them.
	 */
	public static void calculateRiskLimits(){	
		// Calculate risk folds
		bmiRiskLimits[0] = bmiOthersLimits[0];
		
		bmiRiskLimits[1] = bmiOthersLimits[1];
		
		bmiRiskLimits[2] = bmiOthersLimits[2];
		
		bmiRiskLimits[3] = bmiOthersLimits[3];
		
		bmiRiskLimits[4] = bmiOthersLimits[4];
		
		bmiRiskLimits[5] = bmiOthersLimits[5];

		for(int iii=0; iii<weightRiskLimitsCount; iii++){
			
			double h= height;

			double h_InchDouble = height / 2.54;
			
			double BMI = bmiRiskLimits[iii];

			// Only 1 selects imperial; 0 and any other value fall to the metric formula.
			switch(isImperial){
			case 1:
				// Imperial uses inches squared × BMI / 703: height 180 gives 70.866 in, and
				// 5021.99 × 160 / 703 ≈ 1142.97 truncates to 1142.
				weightRiskLimits[iii] = new Double((h_InchDouble*h_InchDouble)*(BMI/703)).intValue();
				break;
			case 0:
			default:
				// Metric uses (height/100)² × BMI: height 180 and limit 160 give 3.24 × 160 =
				// 518.4, truncated to 518.
				weightRiskLimits[iii] = new Double(((h/100)*(h/100))*(BMI)).intValue();
				break;
			}
		}
	        

        
		if(genderIsMan==1){
			waistlineRiskLimits[0] = waistlineManOthers[0];
			waistlineRiskLimits[1] = waistlineManOthers[1];
		}
		else{
			waistlineRiskLimits[0] = waistlineFemaleOthers[0];
			waistlineRiskLimits[1] = waistlineFemaleOthers[1];
		}

		switch(isImperial){
		case 1:
			// The cast truncates, so 940 and 1020 become 370 and 401 for men, and 800 and 880
			// become 314 and 346 for women.
			waistlineRiskLimits[0] = (int)(waistlineRiskLimits[0] / 2.54);
			waistlineRiskLimits[1] = (int)(waistlineRiskLimits[1] / 2.54);
			break;
		case 0:
		default:
			
			break;
		}		
	}

	public static int[] weightRiskLimits(){
		return weightRiskLimits;
	}
	
	public static int[] bmiRiskLimits(){
		return bmiRiskLimits;
	}

	public static int[] waistlineRiskLimits(){
		return waistlineRiskLimits;
	}

	public static void setWeight(int value){weight=value;}
	public static int getWeight(){return weight;}

	public static void setHeight(int value){height=value;}
	public static int getHeight(){return height;}

	public static void setUserWeight(String str){userWeight=str;}
	public static String getUserWeight(){return userWeight;}

	public static void setUserHeight(String str){userHeight=str;}
	public static String getUserHeight(){return userHeight;}

	public static void setGender(int value){genderIsMan=value;}
	public static int isGenderMan(){return genderIsMan;}
	
	public static void setAge(int value){age=value;}
	public static int getAge(){return age;}

	public static void setImperialSystem(int value){isImperial=value;}
	public static int isImperialSystem(){return isImperial;}

	public static void setEthnicOrigin(int value){ethnicOrigin=value;}
	public static int getEthnicOrigin(){return ethnicOrigin;}

	public static boolean firstTime(){return firstTime;}
	public static void setFirstTime(boolean value){firstTime=value;}

	public void saveSession(){  
		writeDataToFile();
    }

	/**
	 * The entries are cleared first because readDataFromFile appends to the existing Vector;
	 * without this, each load would duplicate them.
	 */
	public void loadSession(){  
		entries.removeAllElements();
		readDataFromFile();
	}
	
	public static boolean acceptDisclaimerAlways(){
		return acceptDisclaimerAlways;
	}
	
	public static void setAcceptDisclaimerAlways(boolean value){
		acceptDisclaimerAlways = value;
	}
	
	/**
	 * The field order here is the file format, and readDataFromFile must read in exactly this
	 * order. The whole file is built in memory, written to a temporary file and then renamed over
	 * the old one. Any exception is swallowed and leaves the file as it was.
	 */
	private void writeDataToFile(){
		try{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
	        DataOutputStream dout = new DataOutputStream(bout);
	        dout.writeInt(startups);
	        dout.writeInt(weight);
	        dout.writeInt(height);
	        dout.writeUTF(userWeight);
	        dout.writeUTF(userHeight);
	        dout.writeInt(age);
	        dout.writeInt(genderIsMan);
	        dout.writeInt(isImperial);
	        dout.writeBoolean(firstTime);
	        dout.writeBoolean(acceptDisclaimerAlways);
	        dout.writeInt(ethnicOrigin);
	        dout.writeInt(entriesCount);
	        
	        // Loops over the Vector's real size, while the header above holds entriesCount as the
	        // record count.
	        for(int i=0; i < entries.size(); i++){
	        	DataEntry de = (DataEntry) entries.elementAt(i);
	        	dout.writeDouble(de.bmi);
	        	dout.writeUTF(de.uiBmi);
	        	dout.writeInt(de.weight);
	        	dout.writeInt(de.uiWeight);
	        	dout.writeInt(de.waistline);
	        	dout.writeUTF(de.uiWaistline);
	        	dout.writeInt(de.physicalActivity);
	        	dout.writeInt(de.smoke);
	        	dout.writeLong(de.quitDate);
	        	dout.writeLong(de.entryDate);
	        }
	        
	        // Store risk limits
	        for(int i=0; i < weightRiskLimits.length; i++){
	        	dout.writeInt(weightRiskLimits[i]);
	        }
	        
	        for(int i=0; i < waistlineRiskLimits.length; i++){
	        	dout.writeInt(waistlineRiskLimits[i]);
	        }
	        
	        for(int i=0; i < bmiRiskLimits.length; i++){
	        	dout.writeInt(bmiRiskLimits[i]);
	        }
	        
	        dout.close();
	        byte[] data = bout.toByteArray();
	        
	        FileOutputStream fos = openFileOutput(FILENAME + ".tmp", Context.MODE_PRIVATE);
	        try{
	        	fos.write(data);
	        } finally{
	        	fos.close();
	        }
	        getFileStreamPath(FILENAME + ".tmp").renameTo(getFileStreamPath(FILENAME));
		} catch(Exception e){
			
		}
	}
	
	
	/**
	 * On any exception, including a missing file on first run, fields keep what was read before
	 * the failure and the rest keep their current values. entriesCount then counts the entries
	 * read, so the next save writes a count that matches its records.
	 */
	private void readDataFromFile(){
		try{
	        //Read the contents of the data
	        FileInputStream fis = openFileInput(FILENAME);
	        
	        // available() is taken as the file length, and the whole file is read in one call
	        // before parsing from memory.
	        byte[] data = new byte[fis.available()];
	        fis.read(data);
	        fis.close();

	        ByteArrayInputStream bin = new ByteArrayInputStream(data);
	        DataInputStream din = new DataInputStream(bin);
	                        
	        startups = din.readInt();
	        weight = din.readInt();
	        height = din.readInt();
	        userWeight = din.readUTF();
	        userHeight = din.readUTF();
	        age = din.readInt();
	        genderIsMan = din.readInt();
	        isImperial = din.readInt();
	        firstTime = din.readBoolean();
	        acceptDisclaimerAlways = din.readBoolean();
	        ethnicOrigin = din.readInt();
	        entriesCount = din.readInt();
	        
        	// Trusts the stored count; if the data ends early, a read throws EOFException and the
        	// catch below handles it.
        	for(int i=0; i<entriesCount; i++){
				double bmi = din.readDouble();
				String uiBmi = din.readUTF();
				int weight = din.readInt();
				int uiWeight = din.readInt();
				int waistline = din.readInt();
				String uiWaistline = din.readUTF();
				int physicalActivity = din.readInt();
				int smoke = din.readInt();
				long quitDate = din.readLong();
				long entryDate = din.readLong();
				DataEntry de = new DataEntry(bmi, uiBmi, weight, uiWeight, waistline, uiWaistline, 
						physicalActivity, smoke, quitDate, entryDate);

	        	entries.addElement(de);
	        }
	        
	        // Read back risk limits
	        for(int i=0; i < weightRiskLimitsCount; i++){
				weightRiskLimits[i] = din.readInt();
	        }
	        
	        for(int i=0; i < waistlineRiskLimitsCount; i++){
				waistlineRiskLimits[i] = din.readInt();
	        }
	        
	        for(int i=0; i < bmiRiskLimitsCount; i++){
				bmiRiskLimits[i] = din.readInt();
	        }
	        
	        din.close();
		} catch(Exception e){
			entriesCount = entries.size();
		}
	}
	
	/**
	 * Clears the records and saves at once; profile fields, flags and risk limits keep their
	 * values and are written too.
	 */
	public void resetDataStore(){
		entries.removeAllElements();
		entriesCount = 0;
		writeDataToFile();
	}
	
	public static int startups(){return startups;}
	public static void addStartups(){if(startups<20)startups++;}
}
