/*
 * Models a province entry with its cities, and each city holds a list of area names, giving three
 * levels for a picker. Only the province type implements IPickerViewData. The picker reads its
 * label through getPickerViewText, and the province offers no getName.
 */
package com.evnovik.opera.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 省市区（assets/province.json），省份在PickerView里显示名称
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    /**
     * Returns name, so the province's label is null until setName runs.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        /**
         * Area names are plain strings, so the third level needs no bean of its own.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
