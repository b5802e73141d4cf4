/*
 * Renders each selected order line of a table's sale as an Android list row and lets the waiter
 * change lines in place. Each row shows the line's name with an optional mark prefix, its quantity
 * multiplier, notes and seat; the plus and minus buttons change the multiplier and keep the shared
 * running total Genel.MASA_TUTARI and its on-screen labels in step. A long press opens a notes
 * dialog for unsaved lines (id 0), or an order-info dialog with cancel and repeat actions for
 * saved lines. In table-split mode (Genel.masaBol), taps add or remove a line in two parallel
 * shared split lists. After most changes the adapter refreshes by installing a new instance over
 * Genel.secilenUrunlerListesi, so much of its state lives in static Genel fields rather than in
 * the adapter.
 */
package Satis;

import static com.branoza.restaurantgarson.Genel.BIR;
import static com.branoza.restaurantgarson.Genel.POS_GARSONIYE_URUNU;
import static com.branoza.restaurantgarson.Genel.SIFIR;
import static com.branoza.restaurantgarson.Genel.YUZ;
import static com.branoza.restaurantgarson.Genel.act;
import static com.branoza.restaurantgarson.Genel.indirim_yuzdesi;
import static com.branoza.restaurantgarson.Genel.list;
import static com.branoza.restaurantgarson.Genel.secilenUrunlerListesi;
import static com.branoza.restaurantgarson.Genel.sesCal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branoza.restaurantgarson.Genel;
import com.branoza.restaurantgarson.R;
import com.branoza.restaurantgarson.Satis_2;

import data.DataLayer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Builds every row from scratch in getView; click handlers capture the row's item and view and
 * write straight into the static sale state in Genel.
 */
public class SecilenUrunlerAdapter extends BaseAdapter {

	/**
	 * Lines shown by this adapter; the minus button removes lines from this list, while refreshes
	 * rebuild over Genel.secilenUrunlerListesi.
	 */
	private final List<SecilenUrunler> liste;
	private final Activity activity;

	/**
	 * Keeps the activity for inflating rows and building dialogs and toasts; the list is stored
	 * without copying.
	 */
	public SecilenUrunlerAdapter(Activity act, List<SecilenUrunler> olist) {
		activity = act;
		liste = olist;

	}

	@Override
	public int getCount() {
		return liste.size();
	}

	@Override
	public SecilenUrunler getItem(int index) {

		return liste.get(index);
	}

	@Override
	public long getItemId(int index) {

		// Uses the line's database id, so every unsaved line reports 0 here.
		return liste.get(index).getId();
	}

	/**
	 * The recycled view argument is not reused: each call inflates a new row and wires fresh
	 * listeners to this position's item.
	 */
	@Override
	public View getView(final int index, View view, ViewGroup parent) 
	{
		final View finalView = activity.getLayoutInflater().inflate(R.layout.activity_secilenurunler, null);

		final SecilenUrunler item = liste.get(index);

		Button Arttir = (Button) finalView.findViewById(R.id.Arttir_BTN);
		Button Azalt = (Button) finalView.findViewById(R.id.Azalt_BTN);
		

		// Only unsaved lines (id 0) get plus and minus buttons; lines already stored keep their
		// quantity and change through the long-press dialog.
		if (item.getId() == 0) // geçici
		{
			Arttir.setVisibility(View.VISIBLE);
			Azalt.setVisibility(View.VISIBLE);
			
		} else {
			Arttir.setVisibility(View.INVISIBLE);
			Azalt.setVisibility(View.INVISIBLE);
		}

		// Lines priced from elapsed time can only be removed, not increased, so just the plus
		// button is hidden.
		if (item.isPostaTutarSuredenHesaplanir()) {
			Arttir.setVisibility(View.INVISIBLE);
		}
		
		
		TextView title = (TextView)finalView.findViewById(R.id.AD);
		String mars = "";
		// The mark prefix appears only when Genel.mars is 1: mark 0 gives "|| ", 1 gives "> ", 2
		// gives "<> ", and any other value shows the plain name.
		if(Genel.mars == 1){
			if(item.getMars() == 0){
				mars = "|| ";
			}else if(item.getMars() == 1){
				mars = "> ";
			}else if(item.getMars() == 2){
				mars = "<> ";
			}
		}
		
		
		title.setText(mars.concat(item.getAd()));
		
		
        // Whole multipliers are shown without decimals: for example 2.000 passes number % 1 == 0,
        // splits on the literal dot and shows "2", while 1.5 fails and shows "1.5" through
        // toPlainString.
        double number = Double.parseDouble(item.getFiyat_carpani().toString());
        if(number%1==0){
        	String[] numberToOnlyInt = item.getFiyat_carpani().toString().split(Pattern.quote("."));
        	((TextView) finalView.findViewById(R.id.ADET)).setText(numberToOnlyInt[0]);
        }else{
            ((TextView) finalView.findViewById(R.id.ADET)).setText(item.getFiyat_carpani().toPlainString());
        }
		
		((TextView) finalView.findViewById(R.id.ACIKLAMA)).setText(
				!item.getIptalSebebi().trim().isEmpty() ? item.getIptalSebebi().trim().concat("\n").concat(item.getYemek_notu()) : item.getYemek_notu());


		// In split mode a tap on the name or the note toggles the line in the split selection;
		// both handlers do the same work as the split branch of aciklamaEkle.
		if (Genel.masaBol) {
			
			
			title.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					// bolunecekPosGecici holds id strings and bolunecekSecilenUrunlerListesi holds
					// the items at matching indexes, so removal must use the same index in both to
					// keep them paired.
					if(Genel.bolunecekPosGecici.contains(item.getId().toString())){
						//Elemanı çıkaracağız
						for (int i = 0; i < Genel.bolunecekPosGecici.size(); i++) 
						{
							if(Genel.bolunecekPosGecici.get(i).equals(item.getId().toString()))
							{
								// On deselect the background falls back to the written or
								// not-written colour; the cancel-reason colour chosen at the end
								// of getView is not reapplied here.
								Genel.bolunecekPosGecici.remove(i);
								Genel.bolunecekSecilenUrunlerListesi.remove(i);
								item.setSecili(0);
								if(item.isYazildi()){
									finalView.setBackgroundResource(R.color.yazildi);
								}else{
									finalView.setBackgroundResource(R.color.CornFlowerBlue);
								}								
								
								break;
							}
						}
					}else{
						//Elemanı Ekleyeceğiz
						Genel.bolunecekPosGecici.add(item.getId().toString());
						Genel.bolunecekSecilenUrunlerListesi.add(item);
						item.setSecili(1);
						finalView.setBackgroundResource(R.color.kirmizi);
						
					}

				}
			});

			((TextView)finalView.findViewById(R.id.ACIKLAMA)).setOnClickListener(new OnClickListener() {
				
				// Same toggle as the name tap, so a tap anywhere on the text area selects or
				// deselects the line.
				public void onClick(View v) {
					
					if(Genel.bolunecekPosGecici.contains(item.getId().toString())){
						//Elemanı çıkaracağız
						for (int i = 0; i < Genel.bolunecekPosGecici.size(); i++) 
						{
							if(Genel.bolunecekPosGecici.get(i).equals(item.getId().toString()))
							{
								Genel.bolunecekPosGecici.remove(i);
								Genel.bolunecekSecilenUrunlerListesi.remove(i);
								item.setSecili(0);
								if(item.isYazildi()){
									finalView.setBackgroundResource(R.color.yazildi);
								}else{
									finalView.setBackgroundResource(R.color.CornFlowerBlue);
								}	
								
								break;
							}
						}
					}else{
						//Elemanı Ekleyeceğiz
						Genel.bolunecekPosGecici.add(item.getId().toString());
						Genel.bolunecekSecilenUrunlerListesi.add(item);
						item.setSecili(1);
						finalView.setBackgroundResource(R.color.kirmizi);
						
					}
					
					
				}
			});
		}
		
		
		// A seat value of "1" shows nothing; any other value shows in braces, for example 3 gives
		// "{3}".
		String sandalye = "";
		if(!item.getSandalye().toString().equals("1"))
		{
			sandalye = "{"+item.getSandalye().toString()+"}";
		}
		((TextView) finalView.findViewById(R.id.secilenSandayleTXt)).setText(sandalye);

		Arttir.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
	
				// Price of one more unit after discount: fiyat times miktar, divided by YUZ at
				// scale 8 with HALF_UP, then multiplied by YUZ minus the percentage from
				// indirim_yuzdesi for the line's iskonto.
				BigDecimal fiyat = item.getFiyat().multiply(item.getMiktar()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto())));
				BigDecimal toplamFiyat;
				// For a prepaid card the limit is the card balance; otherwise the limit is SIFIR,
				// which the balance check ignores because it only applies to prepaid cards.
				if (Genel.cari.getOnOdemeliKart()) {
					toplamFiyat = Genel.cari.getCariBakiye();
				} else {
					toplamFiyat = SIFIR;
				}
				// Nothing changes when the check fails; it has already played a sound and shown a
				// toast.
				if (cariBakiyeKontrolunuGectimi(fiyat, toplamFiyat)) {
					
					// When the list sits in a Satis_2 screen and TakipliUrunKontrol returns true
					// for this barcode, the press is dropped before any total changes.
					if(parent.getContext() instanceof Satis_2){
						if (((Satis_2) parent.getContext()).TakipliUrunKontrol(item.getBarkod())) {
							return;
						}
					}
					
				
					// The added unit is charged first, then one unit of each bundled item and one
					// of each add-on, all with the same line discount.
					Genel.MASA_TUTARI=Genel.MASA_TUTARI.add(fiyat);

					// Each bundled item adds its own miktar times ekFiyat, with the same
					// divide-then-discount steps as the main price.
					if(item.getBirlikteSatilanlar().size() > 0) {
						for (BirlikteSatilanUrunler birlikteSatilanlar : item.getBirlikteSatilanlar()) {
							Genel.MASA_TUTARI=Genel.MASA_TUTARI.add((birlikteSatilanlar.getMiktar().multiply(birlikteSatilanlar.getEkFiyat())).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto()))));
						}
					}

					// Each add-on adds the line's miktar times the add-on's ekFiyat for the single
					// new unit.
					if(item.getUrunEkleri().size() > 0) {
						for (UrunEkleriSecilen secilenEk : item.getUrunEkleri()) {
							BigDecimal gecici_ek = item.getMiktar().multiply(secilenEk.getEkFiyat()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto())));
							Genel.MASA_TUTARI=Genel.MASA_TUTARI.add(gecici_ek);
						}
					}

					// Prepaid cards also show what is left: card balance minus the new table
					// total.
					if (Genel.cari.getOnOdemeliKart()) {
						((TextView) act.findViewById(R.id.kalanBakiyeText)).setText(Genel.Formatla(toplamFiyat.subtract(Genel.MASA_TUTARI)));
					}

					((TextView) act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));
					
					
					// The multiplier grows by one and tutar is recomputed from scratch, for
					// example 2 to 3 gives tutar = 3 × fiyat × miktar, with no discount applied to
					// tutar.
					item.setFiyat_carpani(item.getFiyat_carpani().add(BIR));
					item.setTutar(item.getFiyat_carpani().multiply(item.getFiyat()).multiply(item.getMiktar()));
					
					// Installing a new adapter redraws every row so the new quantity and colours
					// show.
					setSecilenUrunlerAdapter();
					Genel.satistaDegisiklikVarMi=true;
				}
			}

		});

		// The minus button picks one of four cases: time-priced line, multiplier exactly one,
		// multiplier below one, or multiplier above one.
		Azalt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
			

				// A time-priced line comes off whole, using its stored tutar rather than a
				// per-unit price.
				if(item.isPostaTutarSuredenHesaplanir()){
					Genel.MASA_TUTARI = Genel.MASA_TUTARI.subtract(item.getTutar());
					liste.remove(item);
					setSecilenUrunlerAdapter();
				}else if (item.getFiyat_carpani().compareTo(BIR) == 0) {

					// At multiplier one the whole line leaves: its base price, bundled items and
					// add-ons are all subtracted, then the line is removed.
					Genel.MASA_TUTARI = Genel.MASA_TUTARI.subtract(item.getFiyat().multiply(item.getMiktar()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto()))));

					if(item.getBirlikteSatilanlar().size() > 0) {
						for (BirlikteSatilanUrunler urunler : item.getBirlikteSatilanlar()) {
							Genel.MASA_TUTARI=Genel.MASA_TUTARI.subtract(item.getFiyat_carpani().multiply(urunler.getMiktar().multiply(urunler.getEkFiyat())).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto()))));
						}
					}

					if(item.getUrunEkleri().size() > 0) {
						for (UrunEkleriSecilen secilenEk : item.getUrunEkleri()) {
							BigDecimal gecici_ek = item.getMiktar().multiply(item.getFiyat_carpani()).multiply(secilenEk.getEkFiyat()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto())));
							Genel.MASA_TUTARI=Genel.MASA_TUTARI.subtract(gecici_ek);
						}
					}

					liste.remove(item);
					setSecilenUrunlerAdapter();
				} else if (item.getFiyat_carpani().compareTo(BIR) < 0) {
					// A fractional multiplier such as 0.5 also removes the line, and each part is
					// scaled by that multiplier so only what was charged comes off.
					Genel.MASA_TUTARI = Genel.MASA_TUTARI.subtract(item.getFiyat().multiply(item.getFiyat_carpani()).multiply(item.getMiktar()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto()))));

					if(item.getBirlikteSatilanlar().size() > 0) {
						for (BirlikteSatilanUrunler urunler : item.getBirlikteSatilanlar()) {
							Genel.MASA_TUTARI=Genel.MASA_TUTARI.subtract(item.getFiyat_carpani().multiply(urunler.getMiktar().multiply(urunler.getEkFiyat())).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto()))));
						}
					}

					if(item.getUrunEkleri().size() > 0) {
						for (UrunEkleriSecilen secilenEk : item.getUrunEkleri()) {
							BigDecimal gecici_ek = item.getMiktar().multiply(item.getFiyat_carpani()).multiply(secilenEk.getEkFiyat()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto())));
							Genel.MASA_TUTARI=Genel.MASA_TUTARI.subtract(gecici_ek);
						}
					}

					liste.remove(item);
					setSecilenUrunlerAdapter();
				} else {
					
					// Above one, a single unit comes off: for example 2.5 drops to 1.5, and a
					// later press at 0.5 takes the fractional branch and removes the line.
					BigDecimal miktar = (item.getFiyat().multiply(item.getMiktar()));
					
					
					// tutar loses one undiscounted unit, matching how the plus button builds tutar
					// without the discount.
					item.setTutar(item.getTutar().subtract(miktar));
					
					item.setFiyat_carpani(item.getFiyat_carpani().subtract(BIR));
					Genel.MASA_TUTARI = Genel.MASA_TUTARI.subtract(miktar.divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto()))));

					if(item.getBirlikteSatilanlar().size() > 0) {
						for (BirlikteSatilanUrunler urunler : item.getBirlikteSatilanlar()) {
							Genel.MASA_TUTARI=Genel.MASA_TUTARI.subtract((urunler.getMiktar().multiply(urunler.getEkFiyat())).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto()))));
						}
					}

					if(item.getUrunEkleri().size() > 0) {
						for (UrunEkleriSecilen secilenEk : item.getUrunEkleri()) {
							BigDecimal gecici_ek = item.getMiktar().multiply(secilenEk.getEkFiyat()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(item.getIskonto())));
							Genel.MASA_TUTARI=Genel.MASA_TUTARI.subtract(gecici_ek);
						}
					}

					setSecilenUrunlerAdapter();
				}

				// A zero left with scale 8 or 16 by the divide and multiply steps prints as "0E-8"
				// or "0E-16"; resetting it to SIFIR gives the plain zero value.
				if (Genel.MASA_TUTARI.toString().equals("0E-16") || Genel.MASA_TUTARI.toString().equals("0E-8")) {
					Genel.MASA_TUTARI = SIFIR;
				}
				
				// Labels are refreshed after every branch, so all four removal cases share this
				// display step.
				if (Genel.cari.getOnOdemeliKart()) {
					((TextView) act.findViewById(R.id.kalanBakiyeText)).setText(Genel.Formatla(Genel.cari.getCariBakiye().subtract(Genel.MASA_TUTARI)));
				}
				
				((TextView) act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));
				Genel.satistaDegisiklikVarMi=true;
			}

		});
		
		((TextView)finalView.findViewById(R.id.AD)).setOnLongClickListener(new View.OnLongClickListener() {
			
			// Exceptions from the dialog code are printed and swallowed, so the long press still
			// reports it was handled and marks the sale changed.
			public boolean onLongClick(View v) {
				
				try {
					aciklamaEkle(item,finalView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Genel.satistaDegisiklikVarMi=true;
				return true;
			}
		});
		
		((TextView) finalView.findViewById(R.id.ACIKLAMA)).setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				
				try {
					aciklamaEkle(item,finalView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Genel.satistaDegisiklikVarMi=true;
				return true;
			}
		});
		
		
		
		
		//BACKGROUND
		
		if (!item.getIptalSebebi().trim().isEmpty()) {
			// Row colour priority: any cancel reason gives the pale red, else split selection
			// gives red, else written lines and unwritten lines get their own colours.
			finalView.setBackgroundResource(R.color.solukKirmizi);
		}else{
			if (item.getSecili()==1) {
				finalView.setBackgroundResource(R.color.kirmizi);
			} else {
				if(item.isYazildi()){
					finalView.setBackgroundResource(R.color.yazildi);
				}else{
					finalView.setBackgroundResource(R.color.CornFlowerBlue);
				}	
			}
		}
		
		
		
		return finalView;

	}

	/**
	 * Returns false only for a prepaid card when the table total plus the new amount would exceed
	 * the limit, for example total 90, amount 15, balance 100 gives 105 > 100 and refuses; every
	 * other case passes.
	 */
	private boolean cariBakiyeKontrolunuGectimi(BigDecimal miktar,BigDecimal toplamFiyat) {
		if (Genel.cari.getOnOdemeliKart() && Genel.MASA_TUTARI.add(miktar).compareTo(toplamFiyat) > 0) {
			sesCal();
			Toast.makeText(activity, activity.getString(R.string.kartBakiyesiYetersiz), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * Handles a long press: split mode toggles selection, unsaved lines open the notes and add-ons
	 * dialog, and saved lines open order info with cancel and repeat actions.
	 */
	private void aciklamaEkle(final SecilenUrunler gelenItem,final View finalView) {

	
		// The list of add-ons to remove is shared with the add-on picker and must start empty for
		// each dialog.
		Genel.secilenSilinecekEkler.clear();
		// In split mode a long press only toggles the selection, with the same parallel-list rule
		// as the tap handlers.
		if(Genel.masaBol)
		{
			if(Genel.bolunecekPosGecici.contains(gelenItem.getId().toString())){
				//Elemanı çıkaracağız
				for (int i = 0; i < Genel.bolunecekPosGecici.size(); i++) 
				{
					if(Genel.bolunecekPosGecici.get(i).equals(gelenItem.getId().toString()))
					{
						Genel.bolunecekPosGecici.remove(i);
						Genel.bolunecekSecilenUrunlerListesi.remove(i);
						gelenItem.setSecili(0);
						if(gelenItem.isYazildi()){
							finalView.setBackgroundResource(R.color.yazildi);
						}else{
							finalView.setBackgroundResource(R.color.CornFlowerBlue);
						}
						
						break;
					}
				}
			}else{
				//Elemanı Ekleyeceğiz
				Genel.bolunecekPosGecici.add(gelenItem.getId().toString());
				Genel.bolunecekSecilenUrunlerListesi.add(gelenItem);
				gelenItem.setSecili(1);
				finalView.setBackgroundResource(R.color.kirmizi);
				
			}
			
			
			
		}else{
			// Unsaved lines can still be freely edited, so they get the full notes dialog.
			if (gelenItem.getId() == 0)// geçici
			{
				Genel.secilenEkler.clear();
				Genel.urunAciklamaItem=gelenItem;
				
				

				View view = LayoutInflater.from(activity).inflate(R.layout.activity_urunekleri_list, null);
				// Free-text notes are stored as add-ons with eklendi 1; the first one found is put
				// back into the text box.
				for (int i = 0; i < gelenItem.getUrunEkleri().size(); i++) {
					if(gelenItem.getUrunEkleri().get(i).getEklendi() == 1){
						((EditText) view.findViewById(R.id.aciklamaTxt)).setText(gelenItem.getUrunEkleri().get(i).getAd());
						break;
					}
				}
				
				// The text box is published through Genel so the positive button, and possibly the
				// picker adapter, read the same field.
				Genel.editTextAciklama = (EditText) view.findViewById(R.id.aciklamaTxt);
				final CheckBox Mars = (CheckBox) view.findViewById(R.id.marslaChk);
				// The mark checkbox is offered only for an unmarked line while marking is enabled;
				// otherwise it is hidden and shrunk to 0 by 0 so it takes no room.
				if(gelenItem.getMars() == 0 && Genel.mars == 1){
					Mars.setVisibility(View.VISIBLE);
					
					
				}else{
					Mars.setVisibility(View.INVISIBLE);
					Mars.setLayoutParams(new LayoutParams(0, 0));
				}
				
				// Note choices fall back from the product's own list to its group list, then to
				// the general list, whichever first is non-empty.
				List<UrunEkleriSec> urunlist = StokNotlari.Instance().getOzelList(gelenItem.getStok());
				
				if(urunlist.size() == 0){
					urunlist = StokNotlari.Instance().getGrupList(gelenItem.getStok());
				}
				
				if(urunlist.size() == 0){
					urunlist = StokNotlari.Instance().getGenelList();
				}
				

				// Add-ons picked from the list (eklendi 0) are copied into the shared selection so
				// the picker starts with the current choices.
				Genel.secilenEkler.clear();
				for (UrunEkleriSecilen secilenEk : gelenItem.getUrunEkleri()) {
					if(secilenEk.getEklendi()==0)
						Genel.secilenEkler.add(new UrunEkleriSecilen(secilenEk.getId(), secilenEk.getAd(), secilenEk.getPosGeciciStok(), secilenEk.getEkFiyat(), secilenEk.getEklendi()));
				}

				final ListView notlarListView = (ListView) view.findViewById(R.id.URUNEKLERI_LST);
				
				notlarListView.setAdapter(new UrunEkleriSecAdapter(activity, urunlist));

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.notlar);
				builder.setView(view);

				builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						
						// Marking can only turn on here, never off.
						if(Mars.isChecked()&& Genel.mars == 1 ){
							gelenItem.setMars(1);
						}
						StringBuilder siparisNotBilgisi = new StringBuilder();

						gelenItem.setYemek_notu("");

						// The new add-on list is rebuilt from the shared selection with eklendi 0;
						// the old list is kept so charges below apply only to what changed.
						List<UrunEkleriSecilen> temp_list = new ArrayList<UrunEkleriSecilen>();
						for (int i = 0; i < Genel.secilenEkler.size(); i++) {
							temp_list.add(new UrunEkleriSecilen(Genel.secilenEkler.get(i).getId(), Genel.secilenEkler.get(i).getAd(), 
									Genel.secilenEkler.get(i).getPosGeciciStok(), Genel.secilenEkler.get(i).getEkFiyat(), 0));
						}
						List<UrunEkleriSecilen> eskiEkler = gelenItem.getUrunEkleri();
						gelenItem.setUrunEkleri(temp_list);
						Genel.secilenEkler.clear();

						gelenItem.setYemek_notu(siparisNotBilgisi.toString());
						// Any free text becomes one extra add-on with eklendi 1 and a price of
						// SIFIR, so it shows in the note but adds no charge.
						if(Genel.editTextAciklama.length() > 0){
							temp_list.add(new UrunEkleriSecilen(0L, Genel.editTextAciklama.getText().toString(), gelenItem.getStok(), SIFIR, 1));
						}
						// The note text lists bundled item names first, then every add-on name,
						// separated by newlines.
						if(gelenItem.getBirlikteSatilanlar().size() > 0){
							for (int i = 0; i < gelenItem.getBirlikteSatilanlar().size(); i++) 
							{
								if(siparisNotBilgisi.length() > 0 ){
									siparisNotBilgisi.append("\n").append(gelenItem.getBirlikteSatilanlar().get(i).getAd());
								}else{
									siparisNotBilgisi = new StringBuilder(gelenItem.getBirlikteSatilanlar().get(0).getAd());
								}
							}
						}
						// Each add-on in the new list is charged for miktar times multiplier times
						// its ekFiyat, unless an old picked add-on had the same name.
						for (int i = 0; i < gelenItem.getUrunEkleri().size(); i++) 
						{
							if(siparisNotBilgisi.length() > 0 ){
								siparisNotBilgisi.append("\n").append(gelenItem.getUrunEkleri().get(i).getAd());
							}else{
								siparisNotBilgisi = new StringBuilder(gelenItem.getUrunEkleri().get(i).getAd());
							}
							// an add-on charged when it was first picked is not charged again
							boolean eklenmisti = false;
							for (UrunEkleriSecilen eski : eskiEkler)
								eklenmisti |= eski.getEklendi() == 0 && eski.getAd().equals(gelenItem.getUrunEkleri().get(i).getAd());
							if (!eklenmisti)
								Genel.MASA_TUTARI=Genel.MASA_TUTARI.add(gelenItem.getMiktar().multiply(gelenItem.getFiyat_carpani()).multiply(gelenItem.getUrunEkleri().get(i).getEkFiyat()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(gelenItem.getIskonto()))));
						}
						// Add-ons marked for removal come off at the same scaled, discounted
						// price.
						for (int i = 0; i < Genel.secilenSilinecekEkler.size(); i++) 
						{
							// only an add-on charged before comes off; one ticked and unticked here never was
							boolean eklenmisti = false;
							for (UrunEkleriSecilen eski : eskiEkler)
								eklenmisti |= eski.getEklendi() == 0 && eski.getAd().equals(Genel.secilenSilinecekEkler.get(i).getAd());
							if (eklenmisti)
								Genel.MASA_TUTARI=Genel.MASA_TUTARI.subtract(gelenItem.getMiktar().multiply(gelenItem.getFiyat_carpani()).multiply(Genel.secilenSilinecekEkler.get(i).getEkFiyat()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(Genel.indirim_yuzdesi(gelenItem.getIskonto()))));
						}
						((TextView) act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));

						// Overwrites the empty note set earlier with the text built from bundled
						// and add-on names.
						gelenItem.setYemek_notu(siparisNotBilgisi.toString());
						Genel.editTextAciklama.setText("");
						Genel.secilenSilinecekEkler.clear();
						setSecilenUrunlerAdapter();
					}
				});

				builder.setNegativeButton(Genel.act.getString(R.string.iptal), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				// The clear-notes button subtracts every current add-on's charge, drops all
				// add-ons including free text, and leaves only bundled item names in the note.
				builder.setNeutralButton(Genel.act.getString(R.string.notIptal), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						for (int i = 0; i < gelenItem.getUrunEkleri().size(); i++) 
						{
							Genel.MASA_TUTARI=Genel.MASA_TUTARI.subtract(gelenItem.getMiktar().multiply(gelenItem.getFiyat_carpani()).multiply(gelenItem.getUrunEkleri().get(i).getEkFiyat()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(gelenItem.getIskonto()))));
						}
						((TextView) act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));
						Genel.secilenEkler.clear();
						gelenItem.setYemek_notu("");
						gelenItem.getUrunEkleri().clear();
						Genel.editTextAciklama.setText("");
						// Here each bundled name is followed by a newline, unlike the joining in
						// the positive button.
						StringBuilder siparisNotBilgisi = new StringBuilder();
						for (int i = 0; i < gelenItem.getBirlikteSatilanlar().size(); i++) 
						{
							siparisNotBilgisi.append(gelenItem.getBirlikteSatilanlar().get(i).getAd()).append("\n");
						}
						gelenItem.setYemek_notu(siparisNotBilgisi.toString());
						setSecilenUrunlerAdapter();
						dialog.cancel();
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
				
			}
			else
			{
				// Lines with the POS_GARSONIYE_URUNU barcode get no dialog on long press.
				if(gelenItem.getBarkod().equals(POS_GARSONIYE_URUNU)) return;
				// With marking off, a message dialog shows who took the order and when, read by
				// DataLayer from the stored detail row.
				if(Genel.mars == 0)
				{
					final String message = new DataLayer().getString("SELECT CONCAT('Sipari\u015fi Alan : ', C.AD, '\nTarih : ', convert(CHAR(10), G.SAAT,104),' ',convert(CHAR(8), G.SAAT,108)) AS ID FROM POS_GECICI_DETAY G,CARI C WHERE G.GARSON=C.ID AND G.ID="+gelenItem.getId());
					
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(activity.getString(R.string.siparisBilgisi));
					builder.setMessage(message);
					builder.setPositiveButton(activity.getString(R.string.tamam), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
	
					// garsoniyeIptal is true when this is the table's only real line: one line in
					// all, or two lines where one is a garsoniye line.
					boolean garsoniyeVar = false;
					for (SecilenUrunler satir : secilenUrunlerListesi) {
						if (satir.isGarsoniye()) {
							garsoniyeVar = true;
							break;
						}
					}
					
					boolean garsoniyeIptal = garsoniyeVar ? secilenUrunlerListesi.size() == 2 : secilenUrunlerListesi.size() == 1;
					
					// A line not yet written and not the last real line may be removed directly,
					// but only when Genel.isMutfagaYazilmamisIptal allows it; if that flag is off,
					// no cancel button is added.
					if(!gelenItem.isYazildi() && !garsoniyeIptal){
						if(Genel.isMutfagaYazilmamisIptal){
							builder.setNeutralButton(activity.getString(R.string.iptalEt), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
									builder1.setTitle(activity.getString(R.string.iptalEt));
									builder1.setMessage(activity.getString(R.string.urunSilinecektirDevamEdilsinMi));
									
									final EditText editTextIptalAciklama = new EditText(activity);
									editTextIptalAciklama.setHint(activity.getString(R.string.iptalSebebiGiriniz));
									builder1.setView(editTextIptalAciklama);
									
									
									builder1.setPositiveButton(activity.getString(R.string.evet), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog1, int which1) {
											// Quotes, backslashes and slashes become spaces
											// because the reason is placed inside a quoted literal
											// in the statement built below.
											final String iptalAciklama = editTextIptalAciklama.getText().toString().trim()
													.replace("'", " ")
													.replace("\\", " ")
													.replace("/", " ")
													.trim();

											// The removal statement is queued in
											// Genel.silinecekSatirlarEkSorgu with the detail id,
											// parent id, terminal id and reason, rather than run
											// here.
											Genel.silinecekSatirlarEkSorgu.add(          
													"EXEC POS_SATIR_SIL_TERMINAL @POS_GECICI_DETAY="+ gelenItem.getId()+
													", @POS_GECICI="+ gelenItem.getPos_gecici()+
													", @PC_ID="+Genel.pcId+
													", @IPTAL_SEBEBI='"+iptalAciklama+"'"			
											);
									
											// The line is removed locally at once and its full
											// charge, scaled by the multiplier, comes off the
											// total in the same way as the minus button.
											secilenUrunlerListesi.remove(gelenItem);
											if (gelenItem.isPostaTutarSuredenHesaplanir()) {
												Genel.MASA_TUTARI = Genel.MASA_TUTARI.subtract(gelenItem.getTutar());
											} else {
												Genel.MASA_TUTARI = Genel.MASA_TUTARI.subtract(gelenItem.getFiyat().multiply(gelenItem.getFiyat_carpani()).multiply(gelenItem.getMiktar()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(gelenItem.getIskonto()))));

												if(gelenItem.getBirlikteSatilanlar().size() > 0) {
													for (BirlikteSatilanUrunler urunler : gelenItem.getBirlikteSatilanlar()) {
														Genel.MASA_TUTARI=Genel.MASA_TUTARI.subtract(gelenItem.getFiyat_carpani().multiply(urunler.getMiktar().multiply(urunler.getEkFiyat())).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(gelenItem.getIskonto()))));
													}
												}

												if(gelenItem.getUrunEkleri().size() > 0) {
													for (UrunEkleriSecilen secilenEk : gelenItem.getUrunEkleri()) {
														BigDecimal gecici_ek = gelenItem.getMiktar().multiply(gelenItem.getFiyat_carpani()).multiply(secilenEk.getEkFiyat()).divide(YUZ, 8, RoundingMode.HALF_UP).multiply(YUZ.subtract(indirim_yuzdesi(gelenItem.getIskonto())));
														Genel.MASA_TUTARI=Genel.MASA_TUTARI.subtract(gecici_ek);
													}
												}

											}
											setSecilenUrunlerAdapter();

											if (Genel.MASA_TUTARI.toString().equals("0E-16") || Genel.MASA_TUTARI.toString().equals("0E-8")) {
												Genel.MASA_TUTARI = SIFIR;
											}

											if (Genel.cari.getOnOdemeliKart()) {
												((TextView) act.findViewById(R.id.kalanBakiyeText)).setText(Genel.Formatla(Genel.cari.getCariBakiye().subtract(Genel.MASA_TUTARI)));
											}

											((TextView) act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));
											Genel.satistaDegisiklikVarMi=true;

											dialog1.dismiss();

										}

									});
									
									builder1.setNegativeButton(activity.getString(R.string.hayir), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									AlertDialog alert = builder1.create();
									alert.show();
								}
							});
						}
					}else{
						// Written lines, or the last real line, can only get a cancel request: a
						// non-empty reason is stored on the line, which turns the row pale red.
						builder.setNeutralButton(activity.getString(R.string.iptalIstegiGonder), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
								builder1.setTitle(activity.getString(R.string.iptalIstegi));
								final EditText editTextIptalAciklama = new EditText(activity);
								builder1.setView(editTextIptalAciklama);
								builder1.setPositiveButton(activity.getString(R.string.tamam), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog1, int which1) {
										final String iptalAciklama = editTextIptalAciklama.getText().toString().trim();

										// An empty reason is refused with a message and the line
										// is left unchanged.
										if (!iptalAciklama.isEmpty()) {
											gelenItem.setIptalSebebi(iptalAciklama);
											setSecilenUrunlerAdapter();
											dialog1.dismiss();
										} else {
											Genel.mesajVer(activity.getString(R.string.iptalSebebiGirilmelidir), activity);
										}


									}
								});
								builder1.setNegativeButton(activity.getString(R.string.iptal), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								AlertDialog alert = builder1.create();
								alert.show();
							}
						});
					}
					
					builder.setNegativeButton(activity.getString(R.string.tekrarla), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Repeat inserts a fresh unsaved copy at the top of the shared list,
							// or shows a toast when cloning fails.
							SecilenUrunler secilenUrun = cloneSecilenUrun(gelenItem);
							if (secilenUrun != null) {
								secilenUrunlerListesi.add(0, secilenUrun);
								setSecilenUrunlerAdapter();
							} else {
								Toast.makeText(Genel.act, Genel.act.getString(R.string.urunEklenirkenHataOlustu), Toast.LENGTH_LONG).show();
							}
							dialog.dismiss();
						}
					});
					builder.create().show();	

				}else{
					// With marking on, one checkbox dialog combines mark, repeat and cancel
					// request; an unmarked line starts with the mark box unticked.
					boolean tekrarla = gelenItem.getMars() == 0;
					View view = LayoutInflater.from(Genel.act).inflate(R.layout.activity_urunekleri_list, null);
					final CheckBox tekrarlaFlag = (CheckBox)view.findViewById(R.id.tekrarlaChk);
					tekrarlaFlag.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 70));
					final CheckBox iptalIstekGonder = (CheckBox)view.findViewById(R.id.iptalIstekGonderChk);
					iptalIstekGonder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 90));
					final CheckBox Mars = (CheckBox)view.findViewById(R.id.marslaChk);
					
					if(tekrarla == true) Mars.setChecked(false);
					
					// Ticking cancel request disables and clears mark and repeat, and opens the
					// lower section holding the reason field; unticking collapses it again.
					iptalIstekGonder.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		                @Override
		                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		                	tekrarlaFlag.setEnabled(!isChecked);
		                	Mars.setEnabled(!isChecked);
		                	if(isChecked){
		                		tekrarlaFlag.setChecked(false);
		                		Mars.setChecked(false);
		                		view.findViewById(R.id.altLyt).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 140));
		                	}else{
		                		view.findViewById(R.id.altLyt).setLayoutParams(new LayoutParams(0,0));
		                	}
		                }
		            });
	
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
					
					// Both sections start collapsed to 0 by 0, so only the checkboxes show until
					// cancel request is ticked.
					view.findViewById(R.id.ustLyt).setLayoutParams(new LayoutParams(0,0));
					view.findViewById(R.id.altLyt).setLayoutParams(new LayoutParams(0,0));
					
					alertDialog.setTitle(R.string.notlar);
					
					// Not cancelable, so the dialog closes only through its buttons.
					alertDialog.setCancelable(false);
					alertDialog.setView(view);
					alertDialog.setPositiveButton(Genel.act.getString(R.string.tamam), new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							
							// Cancel request takes priority and needs a non-empty reason from the
							// note field; otherwise mark and repeat are applied, each
							// independently.
							if(iptalIstekGonder.isChecked() == true ){
									
								EditText editTextIptalAciklama = (EditText) view.findViewById(R.id.aciklamaTxt);

								final String iptalAciklama = editTextIptalAciklama.getText().toString().trim();

								if (!iptalAciklama.isEmpty()) {
									gelenItem.setIptalSebebi(iptalAciklama);
									setSecilenUrunlerAdapter();
									dialogInterface.dismiss();


								} else {
									Genel.mesajVer(Genel.act.getString(R.string.iptalSebebiGirilmelidir), Genel.act);
								}
							}else{

								// A ticked box sets mark 1 and refreshes; unticking never clears
								// an existing mark.
								if(Mars.isChecked() == true){
									gelenItem.setMars(1);
									setSecilenUrunlerAdapter();
									dialogInterface.dismiss();
								}

								// Repeat can be combined with marking; the copy is cloned after
								// the mark is set, and the clone resets its own mark to 0.
								if (tekrarlaFlag.isChecked()) {
									SecilenUrunler secilenUrun = cloneSecilenUrun(gelenItem);
									if (secilenUrun != null) {
										secilenUrunlerListesi.add(0, secilenUrun);
										setSecilenUrunlerAdapter();
									} else {
										Toast.makeText(Genel.act, Genel.act.getString(R.string.urunEklenirkenHataOlustu), Toast.LENGTH_LONG).show();
									}
									dialogInterface.dismiss();
								}
							}
						}
					});
					alertDialog.setNegativeButton(Genel.act.getString(R.string.iptal), new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
					alertDialog.create().show();
				}
			}
		}
	}
	
	/**
	 * Refreshes by installing a new adapter over Genel.secilenUrunlerListesi on the shared list,
	 * so every row and its listeners are rebuilt from current data.
	 */
	private void setSecilenUrunlerAdapter()
	{
		list.setAdapter(new SecilenUrunlerAdapter(Genel.act, secilenUrunlerListesi));
	}
	
		/**
		 * Copies a line for repeat ordering and resets it to a new unsaved state; returns null if
		 * cloning throws, and callers then show an error toast.
		 */
		private SecilenUrunler cloneSecilenUrun(SecilenUrunler urun) {
		try {
			SecilenUrunler urunClone = urun.clone();
			// Id 0 marks the copy as unsaved, which gives it plus and minus buttons and the notes
			// dialog; written, selection, status, marks and cancel reason are cleared and the time
			// is set to now.
			urunClone.setId(0L);
			urunClone.setYazildi(false);
			urunClone.setSecilimi(false);
			urunClone.setIslem_durumu(0L);
			urunClone.setSecili(0);
			urunClone.setMars(0);
			urunClone.setMarsex(0);
			urunClone.setSaat(Genel.GetCurrentTime());
			urunClone.setIptalSebebi("");
			return urunClone;
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

}
