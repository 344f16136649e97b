-- Backend stand-in: the tables behind every action the app calls (see Backend.java).
create table setting (name varchar primary key, val varchar);
create table area (id int primary key, name varchar);
create table department (id int primary key, department varchar, photo varchar, parent int);
create table hospital (id int primary key, hospital_name varchar, hospital_photo varchar, rank varchar, dun varchar,
  zhen varchar, yb varchar, hos_information varchar, phone varchar, website varchar, yljg varchar, address varchar,
  bus varchar, area int, ill varchar);
create table hos_dep (hid int, kid int);
create table doctor (id int primary key, name varchar, doctor_photo varchar, hid int, kid int, nuo int, zhen varchar,
  service int, level int, professional varchar, treatment varchar, ill varchar, introduce varchar, schedule varchar);
create table disease (id int primary key, ill varchar, photo varchar, kid int, lowprice varchar, heightprice varchar,
  cycle varchar, effectt varchar, common int);
create table hos_disease (hid int, cid int, lowprice varchar, heightprice varchar, cycle varchar, effect varchar);
create table doc_disease (did int, cid int, price varchar);
create table users (id int auto_increment primary key, username varchar unique, password varchar, pay_password varchar,
  phone varchar, email varchar, id_card varchar, name varchar, sex varchar, age varchar, insurance varchar,
  allergic varchar, accupation varchar, address varchar, spare varchar, spare_phone varchar, reg_time varchar);
create table sms (phone varchar primary key, code varchar);
create table booking (id int auto_increment primary key, username varchar, did int, cid int, date varchar,
  dnumber varchar, dsort varchar, statue varchar);
-- a treatment agreement; dnumber is also its pro_ID
create table treatment (id int primary key, username varchar, dnumber varchar, did int, hid int, cid int,
  date varchar, price double, yb_money double, pay_money double, pay_method varchar, step varchar, sum_step varchar,
  pay_statue varchar, cycle varchar, effectt varchar, understand varchar, prepaid varchar,
  paid int, confirmed int, cancelled int, zhenduan varchar, main_say varchar, now_disease varchar,
  dody_check varchar, lab_check varchar, he_check varchar);
create table stage (dnumber varchar, step varchar, price double, yb_money double, pay_money double, paid int);
create table coupon (id int primary key, username varchar, name varchar, fee varchar, sent varchar, used int);
create table vip_card (cardno varchar primary key, password varchar, fee varchar, ctime varchar, etime varchar,
  username varchar, is_delete varchar);
create table review (id int auto_increment primary key, username varchar, dnumber varchar, did int, hid int, cid int,
  nuo int, service int, level int, huanj int, wz int, dispute int, content varchar, zhui varchar, nowdate varchar);
create table care_doc (id int auto_increment primary key, username varchar, did int);
create table care_hos (id int auto_increment primary key, username varchar, hid int);
create table checkup (id int primary key, username varchar, dnumber varchar, did int, check_name varchar,
  prepaid double, main_say varchar, now_disease varchar, pretime varchar, state varchar);
create table payment (order_no varchar primary key, username varchar, method varchar, total varchar, remark varchar,
  is_check varchar);
create table prepay (prepayid varchar primary key, total varchar, extra varchar);
create table symptom (id int primary key, zz varchar, jj varchar);
create table sub_symptom (id int primary key, sid int, zhengzhuang varchar, maybe varchar);
create table sub_hos (zid int, hid int);
create table sub_doc (zid int, did int);
