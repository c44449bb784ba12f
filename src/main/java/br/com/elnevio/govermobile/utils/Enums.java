/*
 * Maps the request-status codes 0 to 9 found in JSON onto StatusSolicitacao constants, each
 * carrying a name resource, a description resource and an icon resource. Gson reads the code
 * through @SerializedName, findStatusByCodigo does the same lookup from an int, and toString turns
 * a constant into its localized name.
 */
package br.com.elnevio.govermobile.utils;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;

import com.google.gson.annotations.SerializedName;

public class Enums {

	public static enum StatusSolicitacao {
		/**
		 * Gson matches this string, not the status int, so the two must stay equal for JSON
		 * parsing and findStatusByCodigo to agree.
		 */
		@SerializedName("0")
		NAO_APROVADA(R.string.status_solic_nao_enviada, 0, 0, 0),
		@SerializedName("1")
		A_PRE_APROVAR(R.string.status_solic_a_pre_aprovar, 1,
				R.string.desc_solic_a_pre_aprovar, 0),
		@SerializedName("2")
		A_OFERTAR(R.string.status_solic_a_ofertar, 2, 0, 0),
		@SerializedName("3")
		A_OPTAR(R.string.status_solic_a_optar, 3, 0, 0),
		@SerializedName("4")
		A_RESERVAR(R.string.status_solic_a_reservar, 4, 0, 0),
		@SerializedName("5")
		A_APROVAR(R.string.status_solic_a_aprovar, 5,
				R.string.desc_solic_a_aprovar, R.drawable.ico_bt_a_aprovar),
		@SerializedName("6")
		A_EMITIR(R.string.status_solic_a_emitir, 6, 0, 0),
		@SerializedName("7")
		FINALIZADA(R.string.status_solic_finalizada, 7, 0, 0),
		@SerializedName("8")
		CANCELADA(R.string.status_solic_cancelada, 8, 0, 0),
		@SerializedName("9")
		EM_TRANSITO(R.string.status_solic_em_transito, 9, 0, 0);

		public int nomeRes;
		public int descricaoRes;
		public int iconRes;
		public int status;

		/**
		 * The argument order is name, code, description, icon, which differs from the field order.
		 * 0 is passed where a constant has no description or icon; only A_PRE_APROVAR has a
		 * description, and only A_APROVAR has both.
		 */
		StatusSolicitacao(int nomeRes, int status, int descricaoRes,
				int iconRes) {
			this.nomeRes = nomeRes;
			this.status = status;
			this.descricaoRes = descricaoRes;
			this.iconRes = iconRes;
		}

		/**
		 * Linear scan over the constants; for example 5 returns A_APROVAR, and any code outside 0
		 * to 9 returns null.
		 */
		public static StatusSolicitacao findStatusByCodigo(int cod) {
			for (StatusSolicitacao status : StatusSolicitacao.values()) {
				if (status.status == cod)
					return status;
			}
			return null;
		}

		@Override
		public String toString() {
			// Needs AppManager's instance, and the text comes from the app's resources, not from
			// the constant name.
			return AppManager.getInstance().getString(nomeRes);
		}
	}
}
