-- Stand-in SQL Server (stubs/sqlserver): a small seed data set. RE (the licence) is never 1.
INSERT INTO LOKASYON VALUES (1, 'Merkez', 1), (2, 'Sahil', 1);
INSERT INTO VERSION VALUES ('81');
INSERT INTO FIRMASABITLERI VALUES (100, 1, 2.5, 3, 4, 1, 1, 0, 0, 0, 27, 28, 29, 26, 25, '', 1, 4, 2, 0);
INSERT INTO CARI (ID, AD, ISKONTO, STOK_FIYAT_AD, ON_ODEMELI_KART, KARTNO, BAKIYE) VALUES
  (100, 'Perakende Müşteri', '0', 1, 0, NULL, 0),
  (101, 'Ahmet Yılmaz', '10', 2, 0, 'C101', 0),
  (102, 'Ön Ödemeli Kart', '0', 1, 1, 'K5001', 500),
  (103, 'Boş Kart', '0', 1, 1, 'K5002', 0),
  (200, 'Ayşe Garson', '0', 1, 0, NULL, 0),
  (201, 'Mehmet Garson', '0', 1, 0, NULL, 0);
INSERT INTO CARI_ADRES VALUES (1, 101, 1), (2, 102, 1);
INSERT INTO PERSONEL (ID, SIFRE, LOKASYON, POS_BOLUM, EL_TERMINALINDE_SADECE_KENDI_BOLUMUNU_GORUR) VALUES (200, '1234', 1, 0, 0), (201, '5678', 1, 10, 1);
INSERT INTO PC_AD VALUES (1, 'KASA', 'Kasa', 0);
INSERT INTO POS_MASA (ID, AD, USTID, MASA_ADI_SORULUR, MASA_KART_NO, LOKASYON, SIRA) VALUES
  (10, 'Salon', 0, 0, NULL, 1, 1),
  (11, 'S1', 10, NULL, 'M11', 1, 1), (12, 'S2', 10, NULL, '305419896', 1, 2), (13, 'S3', 10, NULL, NULL, 1, 3), (14, 'S4', 10, NULL, NULL, 1, 4),
  (20, 'Bahçe', 0, 1, NULL, 1, 2),
  (21, 'B1', 20, NULL, NULL, 1, 1), (22, 'B2', 20, NULL, NULL, 1, 2);
INSERT INTO POS_MENU VALUES (1, 1);
INSERT INTO POS_MENU_DETAY VALUES (1, 3, 1), (1, 2, 2);
INSERT INTO STOK_GRUP VALUES (1, 'İçecekler', 0, 1, '30;136;229'), (2, 'Yemekler', 0, 2, '67;160;71'), (3, 'Sıcak İçecekler', 1, 1, '251;140;0');
INSERT INTO STOK (ID, AD, BARKOD, STOK_GRUP, YAZICI, RENK, SIRA) VALUES
  (1, 'Ayran', '8690001', 1, 1, '187;222;251', 1),
  (2, 'Kola', '8690002', 1, 1, '187;222;251', 2),
  (3, 'Çay', '8690003', 3, 1, '255;224;178', 1),
  (4, 'Adana Kebap', '8690004', 2, 2, '200;230;201', 1),
  (5, 'Mercimek Çorbası', '8690005', 2, 2, '200;230;201', 2),
  (6, 'Kola 1L', '8690006', 1, 1, '187;222;251', 3),
  (7, 'Pirzola', '2700007', 2, 2, '', 3), (8, 'Lokum', '2600008', 2, 2, '', 4),
  (9, 'Rakı', '8690009', 1, 1, '', 4), (10, 'Sufle', '8690010', 2, 2, '', 5);
-- priced in dollars (DOVIZ_AD 2), shown at the day's rate
INSERT INTO STOK (ID, AD, BARKOD, STOK_GRUP, YAZICI, RENK, SIRA, DOVIZ_AD) VALUES (11, 'Şarap', '8690011', 1, 1, '', 5, 2);
INSERT INTO POS_SATILMAZ VALUES ('8690009', 1);
INSERT INTO POSTA_STOK_TAKIBI_YAPILANLAR VALUES ('8690010', 2);
INSERT INTO STOK_BAGLI_BIRIM VALUES (2, 6);
INSERT INTO STOK_EKNOTU VALUES (1, 'Acılı', 4, NULL, 5, 1), (2, 'Soğansız', 4, NULL, 2, 1), (3, 'Buzlu', NULL, 1, 0, 2),
  (4, 'Az pişmiş', NULL, NULL, 0, 3), (5, 'Paket', NULL, NULL, 0, 3);
INSERT INTO BIRLIKTE_SATILAN VALUES (1, 4, 0, 1, 1, 0, 1, 1, 'İçecek', 1), (2, 4, 0, 2, 1, 10, 0, 1, 'İçecek', 1),
  (3, 4, 0, 5, 1, 40, 0, 2, 'Yan Ürün', 0);
INSERT INTO STOK_FIYAT VALUES (1, 1, 20, '0'), (2, 1, 35, '0'), (3, 1, 10, '0'), (4, 1, 250, '0'), (5, 1, 90, '0'), (6, 1, 60, '0'), (7, 1, 800, '0'), (8, 1, 5, '0'), (9, 1, 150, '0'), (10, 1, 70, '0'), (11, 1, 10, '0'),
  (1, 2, 18, '0'), (2, 2, 30, '0'), (3, 2, 8, '0'), (4, 2, 220, '0'), (5, 2, 80, '0'), (6, 2, 55, '0');
INSERT INTO DOVIZ_KURLARI VALUES (2, CURRENT_DATE, 34, 35, 33.9, 35.1);
INSERT INTO POS_YAZICI_ADLAR VALUES (1, 'Bar', 'Bar yazıcısı'), (2, 'Mutfak', 'Mutfak yazıcısı'), (3, 'Bahçe Bar', NULL);
INSERT INTO POS_BOLUM_YAZICI VALUES (20, 1, 3);
INSERT INTO SEQUENS VALUES ('PC_AD', 1000), ('POS_GECICI', 1000), ('POS_GECICI_DETAY', 1000),
  ('POS_GECICI_DETAY_URUN_EKLERI', 1000), ('POS_GECICI_DETAY_BIRLIKTE_SATILANLAR', 1000), ('POS_GECICI_NOTLAR', 1000),
  ('POS_YETKILI_ISLEMLERI', 1000), ('POS_MUTFAGA_GONDERILEN_NOTLAR', 1000), ('POS_REZERVASYON', 1000);
