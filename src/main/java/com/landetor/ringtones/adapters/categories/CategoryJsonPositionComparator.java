/*
 * Orders CategoryModel objects by ascending getJsonPositionInList, and equal positions compare as
 * 0. The adapter reference stored by the constructor is never read by compare.
 */
package com.landetor.ringtones.adapters.categories;

import com.landetor.ringtones.models.CategoryModel;

import java.util.Comparator;

class CategoryJsonPositionComparator implements Comparator<CategoryModel> {

    final CategoriesRecyclerAdapater adapter;

    CategoryJsonPositionComparator(CategoriesRecyclerAdapater adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public int compare(CategoryModel m1, CategoryModel m2) {
        int pos1 = m1.getJsonPositionInList();
        int pos2 = m2.getJsonPositionInList();
        return pos1 < pos2 ? -1 : pos1 == pos2 ? 0 : 1;
    }

}
