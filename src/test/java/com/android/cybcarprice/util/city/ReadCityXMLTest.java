package com.android.cybcarprice.util.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadCityXMLTest {

    private static List<CityListItem> parse(String xml) throws Exception {
        return new ReadCityXML().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void sectionsAndCitiesInDocumentOrder() throws Exception {
        List<CityListItem> items = parse("<plist><dict>\n <key>B</key>\n <array>\n"
                + "  <dict><key>code</key><string>110100</string><key>name</key><string>北京</string>"
                + "<key>pinyin</key><string>beijing</string><key>province</key><string>北京</string>"
                + "<key>shortpy</key><string>bj</string></dict>\n"
                + "  <dict><key>name</key><string>保定</string></dict>\n </array>\n"
                + " <key>C</key><array><dict><key>name</key><string>成都</string></dict></array>\n"
                + "</dict></plist>");
        assertEquals(4, items.size());
        assertEquals("0 B", items.get(0).getType() + " " + items.get(0).getName());
        assertEquals(2, items.get(1).getType());
        CityModel bj = items.get(1).getList().get(0);
        assertEquals("110100 北京 beijing 北京 bj", bj.getCode() + " " + bj.getName() + " "
                + bj.getPinyin() + " " + bj.getProvince() + " " + bj.getShortpy());
        CityModel bd = items.get(1).getList().get(1);
        assertEquals("保定", bd.getName());
        assertNull(bd.getCode());
        assertEquals("0 C", items.get(2).getType() + " " + items.get(2).getName());
        assertEquals(1, items.get(3).getList().size());
        assertEquals("成都", items.get(3).getList().get(0).getName());
    }

    @Test
    public void streamWithoutDictGivesNull() throws Exception {
        assertNull(parse("<plist><array><string>北京</string></array></plist>"));
    }
}
