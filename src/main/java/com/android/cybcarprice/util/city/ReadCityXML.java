/*
 * Builds a sectioned city list from an XML asset and matches a located city name against it. parse
 * walks the XML with a pull parser. It emits a heading item for each top-level key and a group
 * item holding the CityModel objects of the array that follows. initCitys feeds the bundled asset
 * to parse. putCityInfoByCityName runs that load on a new thread, picks the first matching city
 * and stores its name and code.
 */
package com.android.cybcarprice.util.city;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cybcarprice.util.CityDAO;
import com.android.cybcarprice.util.LogUtil;
import com.android.cybcarprice.util.PrefTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ReadCityXML {
	
	private final static String ASSETS_CITY = "simple_city_1.xml"; 

	/**
	 * Key texts that choose which CityModel setter gets the next string value; a string after any
	 * other key is unused.
	 */
	private static final String KEY_code = "code";
	private static final String KEY_name = "name";
	private static final String KEY_pinyin = "pinyin";
	private static final String KEY_province = "province";
	private static final String KEY_shortpy = "shortpy";
	
	/**
	 * Returns null when the input has no dict element. Nesting is told apart only by which of
	 * citys, cityList and cityModel are already set. For input shaped like dict > key A, array >
	 * dict > key code, string 1, the result is a heading item A followed by a group holding one
	 * city whose code is 1.
	 */
	public List<CityListItem> parse(InputStream in) throws Exception {
		List<CityListItem> citys = null;
		List<CityModel> cityList =null;
		String currentKey =null;
		CityModel cityModel = null;
		
		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例 
		parser.setInput(in, "UTF-8");               //设置输入流 并指明编码方式 
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) { 
			switch (eventType) { 
			case XmlPullParser.START_DOCUMENT:       //文档开始事件,可以进行数据初始化处理   
				break; 
			case XmlPullParser.START_TAG:            //开始元素事件 
				// The first dict opens the result list; later ones open a city only while inside
				// an array, so a dict outside any array creates nothing.
				if (parser.getName().equals("dict")) { 
					if(citys == null){
						citys = new ArrayList<CityListItem>();
					}else if(cityList!= null){
						cityModel = new CityModel();
					}
				}else if(parser.getName().equals("array")){
					if(cityList == null){
						cityList = new ArrayList<CityModel>();
					}
				}else if(parser.getName().equals("key")){
					// Moves onto the element's text; the loop's own next call then steps past it.
					parser.next();
					if(citys !=null){
						// A key outside an array is a section heading; inside an array it names
						// the field for the following string.
						if(cityList == null){
							String key = parser.getText();
							citys.add(creatHead(key));
						}else{
							currentKey = parser.getText();
						}
					}
				}else if(parser.getName().equals("string")){
					parser.next();
					if(cityModel!=null){
						String value = parser.getText();
						if (KEY_code.equals(currentKey)) {
							cityModel.setCode(value);
						} else if (KEY_name.equals(currentKey)) {
							cityModel.setName(value);
						} else if (KEY_pinyin.equals(currentKey)) {
							cityModel.setPinyin(value);
						} else if (KEY_province.equals(currentKey)) {
							cityModel.setProvince(value);
						} else if (KEY_shortpy.equals(currentKey)) {
							cityModel.setShortpy(value);
						}
					}
				}
				break; 
			case XmlPullParser.END_TAG:              //结束元素事件 
				if (parser.getName().equals("dict")) {
					if(cityList!= null){
						// Closing a city stores it and clears the key, so the next city starts
						// with no field selected.
						cityList.add(cityModel);
						cityModel = null;
						currentKey = null;
					}
				}else if(parser.getName().equals("array")){
					if(citys !=null){
						// Each array becomes one group item placed right after its heading;
						// clearing cityList sends the next key back to heading mode.
						citys.add(createCitys(cityList));
						cityList = null;
					}
				}
				break;  
			} 
			eventType = parser.next(); 
		} 
		return citys;
	}
	
	/**
	 * Heading items carry type 0 and a name but no list, which putCityInfoByCityName relies on to
	 * skip them.
	 */
	private CityListItem creatHead(String name){
		CityListItem head = new CityListItem();
		head.setType(0);
		head.setName(name);
		return head;
	}
	
	private CityListItem createCitys(List<CityModel> citys){
		CityListItem listCitys = new CityListItem();
		listCitys.setType(2);
		listCitys.setList(citys);
		return listCitys;
	}
	
	/**
	 * The stream is closed in finally even when parse throws; any failure is printed and gives a
	 * null result.
	 */
	private List<CityListItem> initCitys(Context context){
		List<CityListItem> citys = null;
		ReadCityXML readCitys = new ReadCityXML();
		try {
			InputStream is = context.getResources().getAssets().open(ASSETS_CITY);
			try {
				citys = readCitys.parse(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return citys;
	}
	
	/**
	 * 根据定位城市名称存储定位城市信息
	 * @param context
	 * @param cityName
     */
	public void putCityInfoByCityName(final Context context, final String cityName){
		LogUtil.d("putCityInfoByCityName", "location city : " + cityName);
		// Loading and matching run on a new thread, so the stored values appear some time after
		// this returns.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<CityListItem> list = initCitys(context);
				String newCityName = cityName;
				String newCityCode = null;
				if(!TextUtils.isEmpty(newCityName)){
					boolean findRes = false;
					// The first city that matches wins: equal-length names must be equal,
					// otherwise the shorter name must occur inside the longer. For example, a
					// located "Beijing City" contains the entry "Beijing", so the stored name
					// becomes "Beijing" with that entry's code.
					for(int i = 0; i < list.size(); i++){
						CityListItem cityListItem = list.get(i);
						List<CityModel> cityList = cityListItem.getList();
						if(cityList == null){
							continue;
						}
						for(int j = 0; j < cityList.size(); j++){
							CityModel cityModel = cityList.get(j);
							if(newCityName.length() == cityModel.getName().length()){
								if(newCityName.equals(cityModel.getName())){
									findRes = true;
								}
							}else{
								if(newCityName.length() > cityModel.getName().length()){
									if(newCityName.indexOf(cityModel.getName()) != -1){
										findRes = true;
									}
								}else{
									if(cityModel.getName().indexOf(newCityName) != -1){
										findRes = true;
									}
								}
							}
							if(findRes){
								newCityName = cityModel.getName();
								newCityCode = cityModel.getCode();
								break;
							}
						}
						// The outer loop stops once a match has supplied a non-empty code.
						if(!TextUtils.isEmpty(newCityCode)){
							break;
						}
					}
				}
				// When the name is empty or nothing matches, the original name is stored with a
				// null code.
				CityDAO.setLocationCityInfo(context, newCityName, newCityCode);
				
   				PrefTools.savePrefValueStringType(context, "reduceCity", newCityName);
   				PrefTools.updateAskUserCity(context, newCityName);
			}
		}).start();
	}
	
}
