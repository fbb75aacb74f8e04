/*
 * Shows wallet history entries in a RecyclerView, one wallet_history_item row per
 * WalletHistoryList entry. onCreateViewHolder inflates a row, and ViewHolder looks up its six text
 * views once. onBindViewHolder then copies the six strings of the entry at the given position into
 * those views. The adapter keeps the list it is given, so getItemCount and binding always read its
 * current contents.
 */
package com.lanmero.rsgio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied; the caller's later changes appear after RecyclerView's notify
     * methods are called.
     */
    private List<WalletHistoryList> mWalletHistory;

    public WalletHistoryAdapter(Context mContext, List<WalletHistoryList> mWalletHistory) {
        this.mContext = mContext;
        this.mWalletHistory = mWalletHistory;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets the row take layout params from parent while the RecyclerView
        // does the adding itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.wallet_history_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.Date.setText(mWalletHistory.get(position).getDate());
        holder.Credit.setText(mWalletHistory.get(position).getCredit());
        holder.Debit.setText(mWalletHistory.get(position).getDebit());
        holder.Pbalance.setText(mWalletHistory.get(position).getPrevbal());
        holder.Abalance.setText(mWalletHistory.get(position).getAvailbal());
        holder.Desc.setText(mWalletHistory.get(position).getDescription());
    }



    @Override
    public int getItemCount() {
        // The size is read on each call, so an empty list shows no rows.
        return mWalletHistory.size();
    }

    /**
     * Caches the six row views so rebinding a recycled row does no further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView Date,Credit,Debit,Pbalance,Abalance,Desc;

        public ViewHolder(View itemView) {
            super(itemView);
            Date = itemView.findViewById(R.id.hdate);
            Credit = itemView.findViewById(R.id.credit);
            Debit = itemView.findViewById(R.id.debit);
            Pbalance = itemView.findViewById(R.id.Prev_Bal);
            Abalance = itemView.findViewById(R.id.Av_balance);
            Desc = itemView.findViewById(R.id.Desc);

        }
    }
}
