// Stand-in for the wheel view's IPickerViewData under its shrunk name (i.b.b.a), which no registry serves; it extends
// the real name so both kinds of item show their text in a picker.
package i.b.b;

import com.contrarywind.interfaces.IPickerViewData;

public interface a extends IPickerViewData {
}
