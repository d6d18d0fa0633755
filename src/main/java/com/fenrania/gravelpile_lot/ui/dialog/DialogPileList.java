/*
 * Pile list dialog shown over the top activity. setData keeps the list and shows its pile names. A
 * tap passes the tapped pile to pileChecked if it is finished, or to pileSelected otherwise. The
 * query button asks the callback for a new list, by name or by row and column, and shows it
 * through setData. setPosition scrolls to a pile by UUID. The callback must be set before any tap
 * or query.
 */
package com.fenrania.gravelpile_lot.ui.dialog;

import android.app.Dialog;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.gravelpile_lot.R;
import com.fenrania.gravelpile_lot.app.ActivityManager;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩列表: 点击未完成桩 pileSelected, 已完成桩 pileChecked; 按桩名或行/列查询
 */
public class DialogPileList extends Dialog {

    private final ListView listView;
    private final EditText etName;
    private final EditText etRow;
    private final EditText etCol;
    /**
     * Kept in the same order as the adapter's names, so a list position indexes straight into it.
     */
    private List<PilePointModel> data = new ArrayList<>();
    private PileListCFGCallBack callBack;

    public DialogPileList() {
        super(ActivityManager.getInstance().currentActivity());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pile_list);
        listView = findViewById(R.id.lv_pile);
        etName = findViewById(R.id.et_name_pile);
        etRow = findViewById(R.id.et_row_pile);
        etCol = findViewById(R.id.et_col_pile);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PilePointModel pile = data.get(position);
            // A pile counts as finished only when getIsFinish equals FINISH's mode; every other
            // state goes to pileSelected.
            if (pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                callBack.pileChecked(position, pile, this);
            } else {
                callBack.pileSelected(position, pile, this);
            }
        });
        // 有桩名按桩名查询, 否则按行/列(空为-1)
        findViewById(R.id.btn_query_pile).setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            // Example: with an empty name, row "3" and an empty column, this calls query(3, -1); a
            // name of "A12" calls query("A12"), and the row and column boxes are not read.
            setData(name.isEmpty() ? callBack.query(toInt(etRow), toInt(etCol)) : callBack.query(name));
        });
    }

    private static int toInt(EditText editText) {
        String text = editText.getText().toString().trim();
        // Blank text gives -1; text that is not a number, such as "3a", makes parseInt throw
        // NumberFormatException.
        return text.isEmpty() ? -1 : Integer.parseInt(text);
    }

    public void setData(List<PilePointModel> list) {
        // The caller's list is stored by reference, not copied, and taps index into it, while the
        // shown names are fixed when this method runs.
        data = list;
        List<String> names = new ArrayList<>();
        for (PilePointModel pile : list) {
            names.add(pile.getPileName());
        }
        // A new adapter on each call returns the list to the top, so call setPosition after
        // setData to move to a pile.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * 列表定位到该桩(按UUID), 为空时回到顶部
     */
    public void setPosition(PilePointModel pile) {
        // Starts at 0, so a null pile, or one whose UUID is not in the list, scrolls to the top;
        // the first matching UUID wins.
        int position = 0;
        for (int i = 0; pile != null && i < data.size(); i++) {
            // equals is called on the given pile's UUID, so that UUID must not be null when pile
            // is non-null.
            if (pile.getUUID().equals(data.get(i).getUUID())) {
                position = i;
                break;
            }
        }
        listView.setSelection(position);
    }

    public void setCallBack(PileListCFGCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 桩列表回调
     */
    public interface PileListCFGCallBack {
        void pileChecked(int position, PilePointModel entity, Dialog dialog);    //已完成桩

        void pileSelected(int position, PilePointModel entity, Dialog dialog);   //未完成桩

        List<PilePointModel> query(int row, int col);

        List<PilePointModel> query(String name);
    }
}
