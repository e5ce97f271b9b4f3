/*
 * Reads phone rows from the contacts provider and merges the rows of one contact into a single
 * ContactModel holding all its numbers. It then sorts the contacts by an initial letter.
 * initParams fills the query fields that AbsResolver uses, and parseData walks mCursor and leaves
 * the sorted list in mData, which is an empty list when the cursor is null.
 */
package cn.ixsario.haige.contacts;

import android.content.Context;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.ixsario.haige.interfaces.AbsResolver;
import cn.ixsario.haige.model.ContactModel;

/**
 * 通讯录解析：按联系人汇总号码，按首字母排序
 */
public class ContactsResolver extends AbsResolver<List<ContactModel>> {

    public ContactsResolver(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected void initParams() {
        contentUri = Phone.CONTENT_URI;
        // 联系人id、名称、号码、排序键（"sort_key"）
        mColumns = new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY};
        mSort = Phone.SORT_KEY_PRIMARY;
    }

    @Override
    protected void parseData() {
        Map<Integer, ContactModel> contacts = new LinkedHashMap<>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                int id = mCursor.getInt(0);
                String name = mCursor.getString(1);
                String number = mCursor.getString(2);
                String sortKey = mCursor.getString(3);
                // Rows without a number are skipped, so a contact with no numbers never appears.
                if (number == null) continue;

                // The first row seen for an id fixes the contact's name and letter; later rows
                // only add numbers. The letter comes from the sort key, or from the name when the
                // key is null or empty.
                ContactModel contact = contacts.get(id);
                if (contact == null) {
                    contact = new ContactModel(id, name == null ? "" : name, new ArrayList<>(), getLetter(sortKey != null && !sortKey.isEmpty() ? sortKey : name));
                    contacts.put(id, contact);
                }
                // 去掉号码中的空格和横线
                contact.getPhones().add(number.replace(" ", "").replace("-", ""));
            }
        }

        // 按首字母排序，"#"排最后
        List<ContactModel> list = new ArrayList<>(contacts.values());
        // Collections.sort is stable, so contacts with the same letter keep the cursor's sort-key
        // order. For example, letters B, #, A sort to A, B, #.
        Collections.sort(list, (a, b) -> {
            if (a.getLetter().equals(b.getLetter())) return 0;
            if ("#".equals(a.getLetter())) return 1;
            if ("#".equals(b.getLetter())) return -1;
            return a.getLetter().compareTo(b.getLetter());
        });
        mData = list;
    }

    @Override
    protected int getMsgWhat() {
        return 100001;
    }

    /**
     * 首字母：A-Z，其他为"#"
     */
    private static String getLetter(String key) {
        // For example, "li lei" gives "L", while "123" or an empty key gives "#".
        if (key == null || key.isEmpty()) return "#";
        char c = Character.toUpperCase(key.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
